/*
 * Shows a web page in a JsBridge WebView and registers native handlers the page calls by name:
 * login state and token, device data, opening pages, ads and shares, a share button in the title
 * bar, and saving a photo. ARouter injects the target url and title in onCreate. setUp then loads
 * http and https urls in the WebView and hands any other url to another app as a parsed intent.
 * setListener registers the handlers, several of which turn the page's JSON into ResourceData for
 * OpAdUtil.openAd. Image picks from SelectPicManager go back through the file-chooser callbacks
 * held in ConstantUtils, and the token and device data are sent only while the WebView shows the
 * opened url's origin.
 */
package com.jalvanor.openad.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.jalvanor.api.app.model.IntegralStoreBean
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.openad.NavBarAddRightItem
import com.jalvanor.api.openad.OpenPage
import com.jalvanor.core.extension.ConstantUtil
import com.jalvanor.core.extension.appPackageName
import com.jalvanor.core.extension.channel
import com.jalvanor.core.extension.deviceId
import com.jalvanor.core.extension.versionName
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.BitmapUtil
import com.jalvanor.core.util.ConstantUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.openad.R
import com.jalvanor.openad.utils.OpAdUtil
import com.jalvanor.selectpic.SelectPicManager
import com.lanmevel.uamodule.util.UACountUtil
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import java.io.File
import java.net.URISyntaxException

@RuntimePermissions
class JSWebViewActivity : BaseActivity() {
    @JvmField
    @Autowired
    var url: String = ""

    @JvmField
    @Autowired
    var title: String = ""
    private lateinit var llBack: ImageView
    private lateinit var imgClose: ImageView
    /**
     * Created in setUp, so nothing may touch it before setUp has run.
     */
    private lateinit var selectManager: SelectPicManager
    /**
     * Bridge callback from checkLoginStatus that is still waiting for login; a later unanswered
     * request replaces an earlier one.
     */
    private var callBackFunction: CallBackFunction? = null
    private lateinit var tvTitle: TextView
    private lateinit var imgRight: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UACountUtil.NewCountBtn("HX_13", "HX_13", "0", "", "", "2")
        // Must come before setUp, which reads the injected url and title.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.openad_js_webview_activity)
        // Order matters: setUp reads tvTitle, which initView binds, and setListener uses
        // selectManager, which setUp creates, so swapping them throws
        // UninitializedPropertyAccessException.
        initView()
        setUp()
        setListener()
    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        imgClose = findViewById(R.id.img_close)
        tvTitle = findViewById(R.id.tv_title)
        imgRight = findViewById(R.id.img_right)
    }

    private fun setListener() {
        imgClose.setOnClickListener {
            finish()
        }
        llBack.setOnClickListener {
            canGoBack()
        }
        // The picked image is compressed to a file and turned into a content Uri before the page
        // gets it; a null uri (cancelled pick) is passed on as null so the waiting chooser still
        // gets an answer.
        selectManager.setOnSelectPicCallback(object : SelectPicManager.OnSelectPicCallback {
            override fun onSelectPic(uri: Uri?) {
                if (uri != null) {
                    val file = File(BitmapUtil.compressImage(uri.path))
                    val imageContentUri = ConstantUtil.getImageContentUri(
                        this@JSWebViewActivity,
                        file
                    )
                    // Whichever ConstantUtils callback is set gets the result: the array-taking
                    // one gets a one-element array, otherwise the single-value one.
                    if (ConstantUtils.mFilePathCallback != null) {
                        ConstantUtils.mFilePathCallback!!.onReceiveValue(arrayOf(imageContentUri))
                    } else {
                        ConstantUtils.mUploadMessage!!.onReceiveValue(imageContentUri)
                    }
                } else {
                    if (ConstantUtils.mFilePathCallback != null) {
                        ConstantUtils.mFilePathCallback!!.onReceiveValue(null)
                    } else {
                        ConstantUtils.mUploadMessage!!.onReceiveValue(null)
                    }
                }
                // Both are cleared after answering so a later pick cannot answer a request that
                // was already answered.
                ConstantUtils.mFilePathCallback = null
                ConstantUtils.mUploadMessage = null
            }
        })
        // If the user is logged in, the page gets the auth token at once; if not, login starts and
        // the callback is kept for the isLogin observer.
        findViewById<BridgeWebView>(R.id.js_webview).registerHandler(
            "checkLoginStatus",
            BridgeHandler { data, function ->
                if (!isOpenedOrigin()) return@BridgeHandler
                val isLogin = SPUtils.decodeBoolean("IS_LOGIN")!!
                if (!isLogin) {
                    LoginUtil.initLogin(this@JSWebViewActivity)
                    // Answered with the token once the login state turns true
                    callBackFunction = function
                } else {
                    function.onCallBack(OpAdUtil.tokenLocalDataSource.authToken)
                }
            })
        // Opens the given url with openMode 1 and the given title; no reply goes back to the page.
        findViewById<BridgeWebView>(R.id.js_webview).registerHandler(
            "openPage",
            BridgeHandler { data, _ ->
                val openPage: OpenPage = Gson().fromJson(data, OpenPage::class.java)
                val resourceData = ResourceData()
                resourceData.openMode = 1
                resourceData.title = openPage.title
                resourceData.linkUrl = openPage.url
                OpAdUtil.openAd(resourceData, null, this@JSWebViewActivity)
            })
        // The page's JSON is read directly as a ResourceData, so its field names must match that
        // class.
        findViewById<BridgeWebView>(R.id.js_webview).registerHandler(
            "openAd",
            BridgeHandler { message, function ->
                val resourceData: ResourceData = Gson().fromJson(message, ResourceData::class.java)
                OpAdUtil.openAd(
                    resourceData, null,
                    this@JSWebViewActivity
                )
            })
        // Returns one JSON object holding app version, channel, device id, model, brand, package
        // name, OS version and the auth token.
        findViewById<BridgeWebView>(R.id.js_webview).registerHandler(
            "getLogData",
            BridgeHandler { data, function ->
                if (!isOpenedOrigin()) return@BridgeHandler
                val integralStoreBean = IntegralStoreBean()
                integralStoreBean.appVersion = this@JSWebViewActivity.versionName()
                integralStoreBean.appName = "xlkp"
                integralStoreBean.appId = "xlkp"
                integralStoreBean.downloadChannel = this@JSWebViewActivity.channel()
                integralStoreBean.deviceNo = this@JSWebViewActivity.deviceId()
                integralStoreBean.deviceModel = Build.MODEL
                integralStoreBean.deviceBrand = Build.BRAND
                integralStoreBean.packageName = this@JSWebViewActivity.appPackageName()
                integralStoreBean.OSVersion = Build.VERSION.RELEASE
                integralStoreBean.token = OpAdUtil.tokenLocalDataSource.authToken
                function.onCallBack(Gson().toJson(integralStoreBean))
            })

        // Shows the right-hand icon only when navIconUrl is non-empty, but the click listener is
        // set either way and replaces any earlier one.
        findViewById<BridgeWebView>(R.id.js_webview).registerHandler(
            "navBarAddRightItem",
            BridgeHandler { data, function ->
                val right: NavBarAddRightItem = Gson().fromJson(data, NavBarAddRightItem::class.java)
                if (!right.navIconUrl.isNullOrEmpty()) {
                    imgRight.visibility = View.VISIBLE
                    GlideUtils.loadImageView(this, right.navIconUrl, imgRight)
                }
                val resourceData = ResourceData()
                resourceData.openMode = right.openMode
                resourceData.title = right.shareInfo.title
                resourceData.subTitle = right.shareInfo.content
                resourceData.linkUrl = right.shareInfo.url
                resourceData.shareWithCourseId = right.shareInfo.shareWithCourseId
                // Only the first picture is used: picList of two entries sets imgUrl to the first,
                // and an empty list leaves imgUrl unset.
                if (right.shareInfo.picList.isNotEmpty()) {
                    resourceData.imgUrl = right.shareInfo.picList[0]
                }
                // Each click first answers the page with the string "true", then opens the share
                // with the fragment manager.
                imgRight.setOnClickListener {
                    function.onCallBack(true.toString())
                    OpAdUtil.openAd(
                        resourceData, this@JSWebViewActivity.supportFragmentManager,
                        this@JSWebViewActivity
                    )

                }
            })
        // Builds the same ResourceData as navBarAddRightItem but opens it at once, with no button
        // and no reply to the page.
        findViewById<BridgeWebView>(R.id.js_webview).registerHandler(
            "openShare",
            BridgeHandler { data, function ->
                val item: NavBarAddRightItem =
                    Gson().fromJson(data, NavBarAddRightItem::class.java)
                val resourceData = ResourceData()
                resourceData.openMode = item.openMode
                resourceData.title = item.shareInfo.title
                resourceData.subTitle = item.shareInfo.content
                resourceData.linkUrl = item.shareInfo.url
                resourceData.shareWithCourseId = item.shareInfo.shareWithCourseId
                if (item.shareInfo.picList.isNotEmpty()) {
                    resourceData.imgUrl = item.shareInfo.picList[0]
                }
                OpAdUtil.openAd(
                    resourceData, this@JSWebViewActivity.supportFragmentManager,
                    this@JSWebViewActivity
                )
            })
        // The page's data is passed as the url for GlideUtils.saveFileFromUrl once write-storage
        // permission is granted.
        findViewById<BridgeWebView>(R.id.js_webview).registerHandler(
            "savePhoto",
            BridgeHandler { data, function ->

                savePhotoWithPermissionCheck(data)
            })
        // Answers the kept checkLoginStatus callback with the token each time the login state
        // emits true.
        MutableUtils.isLogin().observe(this, Observer {
            if (it) {
                // The origin is checked again here because the page may have navigated elsewhere
                // while the user was logging in.
                if (callBackFunction != null && isOpenedOrigin()) {
                    callBackFunction!!.onCallBack(OpAdUtil.tokenLocalDataSource.authToken)
                }
            }
        })
    }

    private fun setUp() {
        selectManager = SelectPicManager(this)
        if (!title.isNullOrEmpty()) {
            tvTitle.text = title
        }
        findViewById<BridgeWebView>(R.id.js_webview).webChromeClient =
            JSBridgeWebChromeClient(this, findViewById(R.id.js_webview))
        // An empty url only shows a toast and nothing is loaded; the check is case-sensitive, so
        // only lower-case http: and https: are loaded in the WebView.
        if (!url.isNullOrEmpty()) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                findViewById<BridgeWebView>(R.id.js_webview).loadUrl(url)
            } else {
                // Other schemes are handed to an installed app as an intent
                var intent: Intent? = null
                try {
                    // A parse failure leaves intent null, which falls through to the not-installed
                    // toast after the path toast.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    FollowIosToast.myToast(this, "网页加载路径似乎不正确")
                }
                if (intent != null) {
                    // Clearing the component makes the system resolve the intent by its action and
                    // data rather than by any class named in the url.
                    intent.component = null
                    try {
                        // The activity finishes only when an app took the intent; if none is found
                        // it stays open on an empty WebView.
                        startActivity(intent)
                        finish()
                    } catch (e: ActivityNotFoundException) {
                        FollowIosToast.myToast(this, "应用未安装，请先下载应用")
                    }
                } else {
                    FollowIosToast.myToast(this, "应用未安装，请先下载应用")
                }
            }
        } else {
            FollowIosToast.myToast(this, "网页加载路径不能为空")
        }
    }

    /**
     * The token and the device's data go only to pages of the origin the app opened, not to a page
     * navigated to from there.
     */
    private fun isOpenedOrigin(): Boolean {
        // A WebView that has loaded nothing yet has a null url, which counts as a different
        // origin.
        val page = Uri.parse(findViewById<BridgeWebView>(R.id.js_webview).url ?: return false)
        val opened = Uri.parse(url)
        // Authority includes host and port: a page on https with authority host-a at any path
        // matches an opened url on https and host-a, but host-a:8443 or plain http does not.
        return page.scheme == opened.scheme && page.authority == opened.authority
    }

    private fun canGoBack() {
        // The back arrow steps back through the WebView history and closes the activity only when
        // no history is left, while imgClose always closes.
        if (findViewById<BridgeWebView>(R.id.js_webview).canGoBack()) {
            findViewById<BridgeWebView>(R.id.js_webview).goBack()
        } else {
            finish()
        }
    }

    /**
     * Goes through the permission check, so chooseImage runs only once both storage-read and
     * camera permissions are granted.
     */
    fun selectImg() {
        chooseImageWithPermissionCheck()
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun chooseImage() {
        selectManager.showPicDialog()
    }

    /**
     * Only reached through savePhotoWithPermissionCheck from the savePhoto bridge handler.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun savePhoto(data: String) {
        GlideUtils.saveFileFromUrl(this, data)
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun onChooseImageDenied() {
        FollowIosToast.myToast(this, "您已拒绝应用权限")
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun onChooseImageNeverAskAgain() {
        FollowIosToast.myToast(this, "应用权限被拒绝,为了不影响您的正常使用，请在设置中开启对应权限")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to PermissionsDispatcher, which then calls the granted, denied or
        // never-ask-again method for that request.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 1001 and 1002 are passed to selectManager; other results are left to
        // the base class.
        if (requestCode == 1002 || requestCode == 1001) {
            selectManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        selectManager.destroy()
        // Pairs with the call in onCreate, differing only in the last argument.
        UACountUtil.NewCountBtn("HX_13", "HX_13", "0", "", "", "3")
    }
}
