/*
 * Robolectric tests of the web container, the ad opener and their dialogs. Pages are opened
 * through the ARouter route, and the JS bridge handlers are called straight through the view's
 * JavaScript interface. Each answer is read back from the last JavaScript the view evaluated.
 * Helpers wait on AppHost until an activity appears or a dialog fragment is resumed. ShadowLog
 * tags record the shares that were sent and the requests the WeChat SDK refused. Logging in goes
 * through LoginSteps, and the token read from Koin afterwards is the value that URLs and answers
 * are compared with.
 */
package com.jalvanor.openad

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.login.LoginSteps
import com.jalvanor.login.ui.LoginRegistActivity
import com.jalvanor.openad.dialog.ShareDialog1
import com.jalvanor.openad.dialog.ShareDialog2
import com.jalvanor.openad.ui.JSWebViewActivity
import com.jalvanor.openad.utils.OpAdUtil
import com.jalvanor.scbdetail.dialog.OrganizationSeeMoreDialog
import com.jalvanor.selectpic.ui.SelectPicDialog
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowLog

class OpenadTest : AppTest() {
    /**
     * A getter, so the application is read again on each use rather than once when the test object
     * is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read on every access, so a check made after LoginSteps.logIn sees the new token rather than
     * the one held while logged out.
     */
    private val token get() = GlobalContext.get().koin.get<AuthTokenLocalDataSource>().authToken

    private fun openWeb(url: String?, title: String? = null): JSWebViewActivity {
        // Remembering the current activity lets a second call made while a web page is already
        // shown wait for the new container instead of returning the old one.
        val before = AppHost.current
        ARouter.getInstance().build("/openad/webview").withString("url", url).withString("title", title).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is JSWebViewActivity && AppHost.current !== before })
        return AppHost.current as JSWebViewActivity
    }

    private fun host() = AppHost.host(FragmentActivity::class.java) as FragmentActivity

    private fun <T : DialogFragment> shown(activity: FragmentActivity, cls: Class<T>): T {
        // Waits until an instance is both present and resumed, so its view exists for the clicks
        // that follow. It then returns the first instance of that class in the manager's list.
        assertTrue(AppHost.waitUntil { activity.supportFragmentManager.fragments.any { cls.isInstance(it) && it.isResumed } })
        return cls.cast(activity.supportFragmentManager.fragments.first { cls.isInstance(it) })!!
    }

    private fun click(fragment: DialogFragment, id: Int) {
        // Throws if the fragment has no view yet or the id is not in it. The 300 ms idle lets
        // posted work and toasts run before the test reads them.
        fragment.requireView().findViewById<View>(id).performClick()
        AppHost.idle(300)
    }

    /**
     * Messages logged under the ShareAction tag, oldest first; the tests compare the last one.
     */
    private fun shared() = ShadowLog.getLogsForTag("ShareAction").map { it.msg }

    /** Requests the WeChat SDK refused, as it does where WeChat is not installed. */
    private fun weChatRefusals() = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").count { it.msg.startsWith("sendReq failed") }

    /** What the page got back last, as [callbackId, data]. */
    private fun answer(view: BridgeWebView): JSONArray =
        JSONArray("[" + shadowOf(view).lastEvaluatedJavascript.removePrefix("WebViewJavascriptBridge.onAnswer(").removeSuffix(")") + "]")

    @Test
    fun webContainerLoadsThePageAndAnswersTheBridgeHandlers() {
        // An empty URL is not loaded. The activity that opens is ignored, and only the toast it
        // shows is compared.
        assertEquals("网页加载路径不能为空", openWeb("").let { AppHost.toastText() })

        val web = openWeb("https://h5.example/page", "活动")
        val view = web.findViewById<BridgeWebView>(R.id.js_webview)
        assertEquals("活动", web.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("https://h5.example/page", shadowOf(view).lastLoadedUrl)
        // The object the page would reach as window.WebViewJavascriptBridge.
        val page = shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge") as BridgeWebView.Page
        // The handler name doubles as the callback id, so the first element of each answer names
        // the handler that was answered.
        fun call(name: String, data: String = "") = page.callHandler(name, data, name).also { AppHost.idle(300) }

        // logged out, the page's login check opens login and is answered with the token after it
        call("checkLoginStatus")
        assertTrue(AppHost.current is LoginRegistActivity)
        LoginSteps.logIn("13800000001")
        assertEquals(web, AppHost.current)
        // The login check is answered only once login is done, and the answer then carries the
        // token of the new session.
        assertEquals(JSONArray(listOf("checkLoginStatus", token)).toString(), answer(view).toString())

        call("getLogData")
        // The handler's data comes back as a JSON string in the answer's second element.
        val logData = JSONObject(answer(view).getString(1))
        assertEquals(token, logData.getString("token"))
        assertEquals("xlkp", logData.getString("appName"))
        // a page of another origin, navigated to from there, gets neither the token nor the device's data
        view.loadUrl("https://other.example/page")
        page.callHandler("getLogData", "", "foreign")
        page.callHandler("checkLoginStatus", "", "foreign")
        AppHost.idle(300)
        // The last answer still carries the id getLogData from the first origin, so neither call
        // with the id foreign was answered.
        assertEquals("getLogData", answer(view).getString(0))
        // Returns to the first origin so that the handlers below are answered again.
        view.loadUrl("https://h5.example/page")

        // The same payload drives both navBarAddRightItem and openShare. Its icon comes from the
        // test server, and openMode 7 leads to the share sheet.
        val share = """{"navIconUrl":"${server.baseUrl()}/img/share.png","openMode":7,"shareInfo":{"picList":[],"title":"分享","content":"内容","url":"https://h5.example/s","shareWithCourseId":"1"}}"""
        call("navBarAddRightItem", share)
        val right = web.findViewById<ImageView>(R.id.img_right)
        assertEquals(View.VISIBLE, right.visibility)
        right.performClick()
        // Tapping the added right item answers the page with "true" and opens the share sheet.
        assertEquals("true", answer(view).getString(1))
        // Dismissed so that the next shown() call finds the sheet that openShare opens, not this
        // one.
        shown(web, ShareDialog1::class.java).dismiss()

        call("openShare", share)
        shown(web, ShareDialog1::class.java).dismiss()

        // Storage permissions are granted before savePhoto, and the toast is awaited because the
        // image is fetched from the server first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        call("savePhoto", "${server.baseUrl()}/img/photo.png")
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "保存成功" })

        call("openAd", """{"openMode":6,"linkUrl":"https://h5.example/out"}""")
        // openMode 6 hands the link to another app, and AppHost.outside records the intent.
        assertEquals(Uri.parse("https://h5.example/out"), AppHost.outside.last().data)

        call("openPage", """{"url":"https://h5.example/next","title":"下一页"}""")
        val next = AppHost.current as JSWebViewActivity
        // The next page gets the token as its first query parameter, joined with "?" because its
        // URL had no query.
        assertEquals("https://h5.example/next?token=$token", shadowOf(next.findViewById<BridgeWebView>(R.id.js_webview)).lastLoadedUrl)
        assertEquals("下一页", next.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun openAdOpensEachModeAndAsksForLoginFirstWhereTheResourceSays() {
        val host = host()
        // Logged out, a resource with hasLogin 1 opens the login screen rather than its page.
        OpAdUtil.openAd(ResourceData(openMode = 2, hasLogin = 1, linkUrl = "xlkp://app/openad/webview?url=https://h5.example/a"), null, host)
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        LoginSteps.logIn("13800000001")

        OpAdUtil.openAd(ResourceData(openMode = 2, hasLogin = 1, linkUrl = "xlkp://app/openad/webview?url=https://h5.example/a"), null, host)
        // After login, the same resource opens the container at the url parameter of its route,
        // unchanged.
        assertTrue(AppHost.waitUntil { (AppHost.current as? JSWebViewActivity)?.url == "https://h5.example/a" })
        // Finishing the page returns to the host before the next resource is opened.
        AppHost.current!!.finish()

        OpAdUtil.openAd(ResourceData(openMode = 1, linkUrl = "https://h5.example/b?x=1", title = "B"), null, host)
        // openMode 1 appends the token, using "&" here because the link already has a query.
        assertTrue(AppHost.waitUntil { (AppHost.current as? JSWebViewActivity)?.url == "https://h5.example/b?x=1&token=$token" })
        AppHost.current!!.finish()

        OpAdUtil.openAd(ResourceData(openMode = 4, linkUrl = "https://kefu.example/chat?c=1", title = "客服"), null, host)
        // openMode 4 is expected to append userId=1001 rather than the token.
        assertTrue(AppHost.waitUntil { (AppHost.current as? JSWebViewActivity)?.url == "https://kefu.example/chat?c=1&userId=1001" })
        AppHost.current!!.finish()

        // WeChat is not installed here: the SDK refuses the launch and the share of the mini program
        ShadowLog.clear()
        OpAdUtil.openAd(ResourceData(openMode = 3, linkUrl = "weixin://mini?programUserName=gh_1&path=pages/index&miniProgramType=0"), null, host)
        OpAdUtil.openAd(ResourceData(openMode = 5, linkUrl = "weixin://mini?programUserName=gh_1&path=pages/index&title=课&webpageUrl=https://h5.example/m"), null, host)
        // a parameter without a value, and a path with a query of its own
        OpAdUtil.openAd(ResourceData(openMode = 3, linkUrl = "weixin://mini?debug&programUserName=gh_1&path=pages/index?id=1"), null, host)
        AppHost.idle(500)
        // One refusal per call, so even the link with a bare parameter and a nested query reaches
        // the SDK.
        assertEquals(3, weChatRefusals())

        OpAdUtil.openAd(ResourceData(openMode = 6, linkUrl = "https://h5.example/browser"), null, host)
        AppHost.idle(100)
        // openMode 6 sends an ACTION_VIEW intent with the link as its data.
        assertEquals(Intent.ACTION_VIEW, AppHost.outside.last().action)
        assertEquals(Uri.parse("https://h5.example/browser"), AppHost.outside.last().data)

        OpAdUtil.openAd(ResourceData(openMode = 7, linkUrl = "https://h5.example/s", title = "分享"), null, host)
        shown(host, ShareDialog1::class.java)
    }

    @Test
    fun shareSheetSharesCopiesAndMakesTheCoursePoster() {
        // shareWithCourseId is set so that the sheet offers the course poster.
        OpAdUtil.openAd(ResourceData(openMode = 7, linkUrl = "https://h5.example/s", title = "分享", subTitle = "内容", shareWithCourseId = "1"), null, host())
        // the sheet that the system makes again after a rotation shares the same resource
        val host = AppHost.recreate(AppHost.current!!) as FragmentActivity
        val sheet = shown(host, ShareDialog1::class.java)

        click(sheet, R.id.ll_wx)
        // The log line names the target, the kind of share, the link, the title and the subtitle.
        assertEquals("share to WEIXIN: web https://h5.example/s \"分享\" \"内容\"", shared().last())
        click(sheet, R.id.ll_copy)
        // Copying puts the bare link on the clipboard.
        assertEquals("https://h5.example/s", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", AppHost.toastText())

        click(sheet, R.id.ll_share_hb)
        // The poster needs a logged-in user, so the first tap opens login instead.
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        LoginSteps.logIn("13800000001")
        click(sheet, R.id.ll_share_hb)
        // The second tap closes the sheet and opens the poster dialog in its place.
        assertFalse(sheet.isAdded)
        shown(host, ShareDialog2::class.java)
        // The poster is recreated along with its host and still loads its image afterwards.
        val poster = shown(AppHost.recreate(host) as FragmentActivity, ShareDialog2::class.java)
        assertTrue(AppHost.waitUntil { poster.requireView().findViewById<ImageView>(R.id.img_hb).drawable != null })

        click(poster, R.id.ll_wx)
        // From the poster, an image served by the test server is shared instead of a link.
        assertTrue(shared().last().startsWith("share to WEIXIN: image ${server.baseUrl()}"))
        click(poster, R.id.ll_save)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // After the save tap, the grant is given and its result is delivered by hand with request
        // code 2. A value of 0 is PERMISSION_GRANTED.
        poster.onRequestPermissionsResult(2, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(0, 0))
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "保存成功" })
    }

    @Test
    fun pickAPictureHandsTheChosenFileToThePage() {
        val web = openWeb("https://h5.example/upload")
        val view = web.findViewById<BridgeWebView>(R.id.js_webview)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Each value the page's file input receives, in order. A null entry means the page was
        // answered with nothing.
        val picked = mutableListOf<Array<Uri>?>()
        fun choose(): SelectPicDialog {
            // Calls the chrome client directly, with no file chooser parameters, as a page's file
            // input would.
            shadowOf(view).webChromeClient.onShowFileChooser(view, ValueCallback { picked += it }, null)
            return shown(web, SelectPicDialog::class.java)
        }

        click(choose(), R.id.tv_cancel)
        // Cancelling answers the page once, with null.
        assertEquals(listOf<Array<Uri>?>(null), picked)

        click(choose(), R.id.tv_album)
        val pick = AppHost.outside.last()
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The album file is written from bytes served by the test server.
        val photo = java.io.File(app.cacheDir, "album.png").apply { writeBytes(AppHost.server!!.let { java.net.URL(it.baseUrl() + "/img/a.png").readBytes() }) }
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppHost.idle(300)
        // The picker answered with a file URI, but the page receives a content URI.
        assertEquals("content", picked.last()!!.single().scheme)

        click(choose(), R.id.tv_camera)
        val capture = AppHost.outside.last()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // As a camera app would, the test writes the photo into the output URI the capture intent
        // asked for. It then answers RESULT_OK with no data.
        app.contentResolver.openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(photo.readBytes()) }
        shadowOf(web).receiveResult(capture, Activity.RESULT_OK, null)
        AppHost.idle(300)
        assertEquals(3, picked.size)
        assertNotNull(picked.last()!!.single())

        // a gallery whose provider gives no file path answers nothing; the page's next request still opens the picker
        click(choose(), R.id.tv_album)
        val noPath = Uri.parse("content://com.example.gallery/images/7")
        // A cursor whose first row returns null for the path column.
        shadowOf(app.contentResolver).setCursor(noPath, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(columnName: String) = 0
            override fun getString(columnIndex: Int): String? = null
            override fun close() {}
        })
        shadowOf(web).receiveResult(AppHost.outside.last(), Activity.RESULT_OK, Intent().setData(noPath))
        AppHost.idle(300)
        // The count stays at 3, so that answer reached the page neither as a URI nor as null.
        assertEquals(3, picked.size)
        click(choose(), R.id.tv_cancel)
        // Two nulls follow the first three entries: one for the request left unanswered above, and
        // one for this cancel.
        assertEquals(listOf(null, null), picked.drop(3))
    }

    @Test
    fun organizationSeeMoreDialogShowsItsTitleOpensTheMiniProgramAndCloses() {
        val host = host()
        // Built with a title and the WeChat mini-program fields that the copy tap uses.
        val dialog = OrganizationSeeMoreDialog("机构详情").apply { setWxInfo("gh_1", "pages/index", 0) }
        dialog.show(host.supportFragmentManager, "see_more")
        shown(host, OrganizationSeeMoreDialog::class.java)
        assertEquals("机构详情", dialog.requireView().findViewById<TextView>(com.jalvanor.scbdetail.R.id.tv_title).text.toString())
        ShadowLog.clear()
        click(dialog, com.jalvanor.scbdetail.R.id.tv_copy)
        // The copy tap tries to launch the mini program, and the SDK refuses that launch once.
        assertEquals(1, weChatRefusals())
        click(dialog, com.jalvanor.scbdetail.R.id.img_close)
        // Closing removes the dialog's fragment, so its tag is no longer found.
        assertNull(host.supportFragmentManager.findFragmentByTag("see_more"))
    }
}
