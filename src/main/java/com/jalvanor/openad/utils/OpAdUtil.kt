/*
 * Routes a promotional resource to a destination chosen by its open mode: an in-app web view, a
 * native route, a WeChat mini program launch, a support chat page, a WeChat mini-program share
 * card, the system browser or a share dialog. Login-gated resources first check the injected auth
 * token and start login instead when it is absent. The mini-program paths share one parsing step:
 * the query after the first "?" in linkUrl is split by href into key/value pairs that fill the
 * WeChat request. Share cards get a 150x150 thumbnail encoded as PNG bytes and a timestamped
 * transaction id.
 */
package com.jalvanor.openad.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.openad.R
import com.jalvanor.openad.dialog.ShareDialog1
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

import org.koin.core.KoinComponent
import org.koin.core.inject

object OpAdUtil: KoinComponent {

    /**
     * Injected through Koin on first access; read for the login gate and appended as a token query
     * parameter for web pages.
     */
    val tokenLocalDataSource: AuthTokenLocalDataSource by inject()
    /**
     * Supplies the current user whose userId openKefu appends.
     */
    private val localDataSource: LoginLocalDataSource by inject()

    /**
     * Opens the in-app web view route on a detail page whose id is concatenated onto the fixed
     * URL.
     */
    fun openCourse(id: Long) {
        ARouter.getInstance().build("/openad/webview")
            .withString("url", "https://course.example/report/#/wikiDetail?id=" + id)
            .navigation()
    }

    /**
     * Dispatches on resourceData.openMode; a null resourceData or an unlisted mode matches no
     * branch and does nothing. fragmentManager is used only by mode 7, while context serves the
     * login, WeChat, browser and share paths.
     */
    fun openAd(resourceData: ResourceData?, fragmentManager: FragmentManager? = null, context: Context? = null) {
        // hasLogin == 1 marks gated resources; with no token, login starts only if a context was
        // given, and nothing opens either way.
        if (resourceData?.hasLogin == 1) {
            if (tokenLocalDataSource.authToken.isNullOrEmpty()) {
                context?.apply {
                    LoginUtil.initLogin(this)
                }
                return
            }
        }
        when (resourceData?.openMode) {
            1 -> {
                // 网页
                if (!resourceData?.linkUrl.isNullOrEmpty()) {
                    val builder = StringBuilder()
                    builder.append(resourceData?.linkUrl)
                    // Picks the separator so the token joins any existing query: "a.html?x=1"
                    // becomes "a.html?x=1&token=…", while "a.html" becomes "a.html?token=…".
                    if (resourceData?.linkUrl!!.contains("?")) {
                        builder.append("&")
                    } else {
                        builder.append("?")
                    }
                    builder.append("token=" + tokenLocalDataSource.authToken)
                    ARouter.getInstance().build("/openad/webview")
                        .withString("url", builder.toString())
                        .withString("title", resourceData?.title)
                        .navigation()
                }
            }
            2 -> {
                // 原生
                if (!resourceData?.linkUrl.isNullOrEmpty()) {
                    // In this mode linkUrl is itself an ARouter route URI rather than a web
                    // address.
                    ARouter.getInstance().build(Uri.parse(resourceData?.linkUrl)).navigation()
                }
            }
            3 -> {
                val wxAPI = WXAPIFactory.createWXAPI(context, "")
                val req = WXLaunchMiniProgram.Req()
                val miniUrl = resourceData?.linkUrl!!.split("?", limit = 2)[1]
                val datas = href(miniUrl)
                req.userName = datas["programUserName"]
                req.path = datas["path"]
                // A missing type defaults to 0; a non-numeric value makes toInt throw
                // NumberFormatException.
                req.miniprogramType = datas["miniProgramType"]?.toInt() ?: 0
                wxAPI.sendReq(req)
            }
            4 -> {
                // Opens a support chat page in the web view with the user's id appended.
                val linkUrl = openKefu(resourceData?.linkUrl)
                ARouter.getInstance().build("/openad/webview")
                    .withString("url", linkUrl)
                    .withString("title", resourceData?.title)
                    .navigation()
            }
            5 -> {
                // Without an image URL, the bundled logo becomes the thumbnail at once; otherwise
                // the image is loaded asynchronously before sharing.
                if (resourceData?.imgUrl.isNullOrEmpty()) {
                    val bmp = BitmapFactory.decodeResource(context?.resources, R.drawable.ic_logo)
                    setWxMiniProgram(context, resourceData, bmp)
                } else {
                    Glide.with(context!!)
                        .asBitmap()
                        .load(resourceData!!.imgUrl)
                        .addListener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // A failed download falls back to the bundled logo so the share
                                // still goes out; returning false lets Glide continue its normal
                                // failure handling.
                                val bmp = BitmapFactory.decodeResource(context?.resources, R.drawable.ic_logo)
                                setWxMiniProgram(context, resourceData, bmp)
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                if (resource != null) {
                                    setWxMiniProgram(context, resourceData, resource)
                                }
                                // Returning true tells Glide the listener consumed the result, so
                                // no target receives it; preload displays nothing anyway.
                                return true
                            }
                        })
                        .preload()
                }
            }
            6 -> {
                // 三方浏览器
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // Hands linkUrl to whichever external app handles ACTION_VIEW.
                intent.data = Uri.parse(resourceData?.linkUrl)
                context!!.startActivity(intent)
            }
            7 -> {
                // 分享
                val dialog = ShareDialog1(resourceData)
                // Prefers the passed manager; otherwise context must be a FragmentActivity, or the
                // cast throws ClassCastException.
                dialog.show(fragmentManager ?: (context as FragmentActivity).supportFragmentManager, "share")
            }
        }
    }

    /**
     * Builds a WeChat webpage share of linkUrl with title, subtitle and thumbnail, sent to a chat
     * session.
     */
    private fun setWxWeb(
        context: Context?,
        resourceData: ResourceData?,
        bmp: Bitmap,
    ) {
        val wxAPI = WXAPIFactory.createWXAPI(context, "")
        val webpage = WXWebpageObject()
        webpage.webpageUrl = resourceData?.linkUrl
        val msg = WXMediaMessage(webpage)
        msg.title = resourceData?.title
        msg.description = resourceData?.subTitle
        // The thumbnail is scaled to 150x150 before encoding to keep the message payload small.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxAPI.sendReq(req)
    }

    /**
     * Shares a mini program card to a WeChat chat; the program fields and even the title come from
     * linkUrl's query, not from resourceData.title.
     */
    private fun setWxMiniProgram(context: Context?, resourceData: ResourceData?, bmp: Bitmap) {
        val wxAPI = WXAPIFactory.createWXAPI(context, "")
        val miniUrl = resourceData?.linkUrl!!.split("?", limit = 2)[1]
        val datas = href(miniUrl)
        //初始化WXMiniProgramObject
        //适配其低版本的网页链接
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = datas["webpageUrl"]
        // 正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType = datas["miniProgramType"]?.toInt() ?: 0
        miniProgramObj.userName = datas["programUserName"] //小程序原始id
        miniProgramObj.path = datas["path"] //小程序页面路径；示例：pages/index/index?id=123
        //用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = datas["title"] //小程序消息title
        //小程序消息封面图片，小于128k
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
        // bmpToByteArray recycles the scaled copy after encoding; the bmp passed in is left
        // intact.
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("miniProgram")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxAPI.sendReq(req)
    }

    /**
     * Parses "a=1&b=&c" into {a=1, b="", c=""}. Only the first "=" splits, so "u=x=y" maps u to
     * "x=y", and a repeated key keeps its last value.
     */
    fun href(params: String): MutableMap<String, String> {
        //以&对字段进行拆分
        val list: List<String> = params.split("&")

        //转成Map集合
        val map = mutableMapOf<String, String>()
        for (str in list) {
            val split = str.split("=", limit = 2)
            map[split[0]] = split.getOrElse(1) { "" }
        }
        return map
    }

    /**
     * The id is the type followed by the current millisecond count, such as "miniProgram" plus
     * digits; a null type gives the digits alone.
     */
    private fun buildTransaction(type: String?): String? {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    /**
     * With no URL, returns the default support page; otherwise appends userId after "&", which
     * assumes url already carries a query. If no user is stored, the appended value is the text
     * "null".
     */
    fun openKefu(url: String?): String {
        return if (url.isNullOrEmpty()) {
            "https://kefu.appurls.cn/api/mobileweb/home?channel_id=YOUR_CHANNEL_ID&channel_key=YOUR_CHANNEL_KEY&wechatapp_id=YOUR_WECHATAPP_ID&key=YOUR_KEY&userId=${localDataSource.getUser()?.userId}"
        } else {
            "$url&userId=${localDataSource.getUser()?.userId}"
        }
    }

    /**
     * Encodes as PNG, for which the quality value 100 has no effect, and optionally recycles the
     * bitmap, which must not be used afterwards.
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect, so
        // the catch only logs.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
