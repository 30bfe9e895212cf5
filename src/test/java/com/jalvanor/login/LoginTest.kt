package com.jalvanor.login

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.interceptor.LoginNavigationCallbackImpl
import com.jalvanor.login.ui.LoginRegistActivity
import com.jalvanor.login.ui.LoginSecurityActivity
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.login.view.slideimage.SlideImageCodeDialog
import com.jalvanor.login.view.slideimage.VerificationSeekBar
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.math.roundToInt

class LoginTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Waits for the slide puzzle to show a picture other than the one given. */
    private fun puzzle(regist: LoginRegistActivity, before: String? = null): SlideImageCodeDialog {
        assertTrue(AppHost.waitUntil { regist.slideImageCodeDialog?.mImageCode?.slideToken.let { it != null && it != before } })
        AppHost.idle(300)
        return regist.slideImageCodeDialog!!.also { assertTrue(it.isShowing) }
    }

    /** Slides the piece to where the server's gap is, as the eye would. */
    private fun slideRight(dialog: SlideImageCodeDialog) {
        val big = dialog.findViewById<ImageView>(R.id.image_big).width
        val small = dialog.findViewById<ImageView>(R.id.image_small).width
        val gap = server.slideOffset(dialog.mImageCode!!.slideToken)
        AppHost.drag(dialog.findViewById<VerificationSeekBar>(R.id.sb_progress), (gap * big / (big - small)).roundToInt())
    }

    private fun type(view: EditText, text: String) = view.setText(text).also { AppHost.idle(100) }

    /** The login screens as a user goes through them, from the open login screen to its close. */
    private fun logIn(phone: String) {
        val regist = AppHost.current as LoginRegistActivity
        type(regist.findViewById(R.id.login_cet_phone), phone)
        regist.findViewById<View>(R.id.img_agreement).performClick()
        regist.findViewById<View>(R.id.tv_login).performClick()
        slideRight(puzzle(regist))
        assertTrue(AppHost.waitUntil { AppHost.current is LoginSecurityActivity })
        type(AppHost.current!!.findViewById(R.id.item_edittext), server.smsCode(phone))
        assertTrue(AppHost.waitUntil { regist.isDestroyed && AppHost.current !is LoginSecurityActivity })
    }

    @Test
    fun phoneAgreementSlideAndSmsCodeLogTheUserIn() {
        LoginUtil.initLogin(app)
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        val regist = AppHost.current as LoginRegistActivity
        val phoneField = regist.findViewById<EditText>(R.id.login_cet_phone)
        val login = regist.findViewById<View>(R.id.tv_login)

        login.performClick()
        assertEquals("请输入手机号码", AppHost.toastText())
        type(phoneField, "1380000")
        login.performClick()
        assertEquals("请先阅读并同意相关协议", AppHost.toastText())
        regist.findViewById<View>(R.id.img_agreement).performClick()
        login.performClick()

        // the server refuses the short number at the slide's end, and a new puzzle comes
        val dialog = puzzle(regist)
        val first = dialog.mImageCode!!.slideToken
        slideRight(dialog)
        puzzle(regist, first)
        assertEquals("请输入正确的手机号码", AppHost.toastText())

        type(phoneField, "13800000009")
        slideRight(dialog)
        assertTrue(AppHost.waitUntil { AppHost.current is LoginSecurityActivity })
        assertFalse(dialog.isShowing)
        assertEquals("验证码已发送", AppHost.toastText())

        val security = AppHost.current as LoginSecurityActivity
        val tick = security.findViewById<TextView>(R.id.tv_sms_tick)
        assertEquals("138****0009", security.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertTrue(tick.text.matches(Regex("(60|59)s后重新获取")))
        assertFalse(tick.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取", tick.text.toString())
        assertTrue(tick.isEnabled)

        val code = security.findViewById<EditText>(R.id.item_edittext)
        type(code, "00000")
        assertTrue(AppHost.waitUntil { security.findViewById<TextView>(R.id.tv_sms_log).text.toString() == "验证码错误" })
        repeat(5) { code.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) }
        assertFalse(SPUtils.decodeBoolean("IS_LOGIN")!!)

        type(code, server.smsCode("13800000009"))
        assertTrue(AppHost.waitUntil { security.isDestroyed && regist.isDestroyed })
        val koin = GlobalContext.get().koin
        val user = koin.get<LoginLocalDataSource>().getUser()!!
        assertEquals("13800000009", user.phoneNo)
        assertTrue(koin.get<AuthTokenLocalDataSource>().authToken!!.isNotEmpty())
        assertTrue(SPUtils.decodeBoolean("IS_LOGIN")!!)
        assertEquals(true, MutableUtils.isLogin().value)
        assertEquals(user.userId, app.getSharedPreferences("igexin_client", Context.MODE_PRIVATE).getString("alias", null))
    }

    @Test
    fun aRouteOutsideTheWhitelistAsksForLoginFirstAndOpensAfterIt() {
        // /me/collect is outside the interceptor's whitelist; its screen comes with the me part
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes["/me/collect"] = RouteMeta.build(RouteType.ACTIVITY, Activity::class.java, "/me/collect", "me", null, -1, Int.MIN_VALUE)
        val collect = ARouter.getInstance().build("/me/collect")

        collect.navigation(app, LoginNavigationCallbackImpl(app))
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        logIn("13800000001")

        ARouter.getInstance().build("/me/collect").navigation(app, LoginNavigationCallbackImpl(app))
        assertTrue(AppHost.waitUntil { AppHost.current?.javaClass == Activity::class.java })
    }
}
