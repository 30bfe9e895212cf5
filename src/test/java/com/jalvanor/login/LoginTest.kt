/*
 * Drives the login flow end to end under Robolectric by clicking real views found by id and
 * polling AppHost until the expected screen or toast appears. The first test goes through the
 * phone screen's checks in the order the screen applies them: no number, agreement not ticked, a
 * slide puzzle refused for a short number, then accepted. It then covers the SMS screen's
 * countdown and a wrong and a right code, and checks every store that records the login. The
 * second test registers a route by reflection and shows that navigating to it first brings up the
 * login screen, and opens the route's activity once LoginSteps.logIn has run.
 */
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
    /**
     * A getter rather than a stored property, so RuntimeEnvironment is asked for the current
     * application on every use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun phoneAgreementSlideAndSmsCodeLogTheUserIn() {
        LoginUtil.initLogin(app)
        // initLogin only starts the flow; the screen appears asynchronously, so the test polls
        // instead of reading AppHost.current at once.
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        val regist = AppHost.current as LoginRegistActivity
        val phoneField = regist.findViewById<EditText>(R.id.login_cet_phone)
        val login = regist.findViewById<View>(R.id.tv_login)

        // With an empty field the first check fires; the later clicks each get one check further.
        login.performClick()
        assertEquals("请输入手机号码", AppHost.toastText())
        // Seven digits pass the empty check, so the next refusal is the unticked agreement.
        LoginSteps.type(phoneField, "1380000")
        login.performClick()
        assertEquals("请先阅读并同意相关协议", AppHost.toastText())
        regist.findViewById<View>(R.id.img_agreement).performClick()
        // With a number and the agreement ticked, the click goes on to the slide puzzle rather
        // than a toast.
        login.performClick()

        // the server refuses the short number at the slide's end, and a new puzzle comes
        val dialog = LoginSteps.puzzle(regist)
        // The first puzzle's token is kept and handed to the second LoginSteps.puzzle call, which
        // waits after the refused slide on this seven-digit number.
        val first = dialog.mImageCode!!.slideToken
        LoginSteps.slideRight(dialog)
        LoginSteps.puzzle(regist, first)
        assertEquals("请输入正确的手机号码", AppHost.toastText())

        LoginSteps.type(phoneField, "13800000009")
        // The same dialog object is slid again, now with eleven digits in the field, and this time
        // the flow moves on to the SMS screen.
        LoginSteps.slideRight(dialog)
        assertTrue(AppHost.waitUntil { AppHost.current is LoginSecurityActivity })
        assertFalse(dialog.isShowing)
        assertEquals("验证码已发送", AppHost.toastText())

        val security = AppHost.current as LoginSecurityActivity
        val tick = security.findViewById<TextView>(R.id.tv_sms_tick)
        // Only the first three and last four digits are shown: 13800000009 becomes 138****0009.
        assertEquals("138****0009", security.findViewById<TextView>(R.id.tv_phone).text.toString())
        // Either 60 or 59 is accepted, since the countdown may already have ticked once before
        // this check runs.
        assertTrue(tick.text.matches(Regex("(60|59)s后重新获取")))
        assertFalse(tick.isEnabled)
        // Advancing the main looper's clock by the full 60 seconds runs the countdown to its end
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取", tick.text.toString())
        assertTrue(tick.isEnabled)

        val code = security.findViewById<EditText>(R.id.item_edittext)
        // A five-digit code is enough to submit, and it is wrong, so the error shows in
        // tv_sms_log.
        LoginSteps.type(code, "00000")
        assertTrue(AppHost.waitUntil { security.findViewById<TextView>(R.id.tv_sms_log).text.toString() == "验证码错误" })
        // Five DEL key events clear the five digits, so the right code is typed into an empty
        // field.
        repeat(5) { code.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) }
        // The wrong code must leave the stored login flag false; the !! also requires the flag to
        // be present.
        assertFalse(SPUtils.decodeBoolean("IS_LOGIN")!!)

        // The right code is read from server for the same number that passed the slide step.
        LoginSteps.type(code, server.smsCode("13800000009"))
        // A successful login finishes both login screens, not only the SMS one.
        assertTrue(AppHost.waitUntil { security.isDestroyed && regist.isDestroyed })
        val koin = GlobalContext.get().koin
        // The remaining checks cover each place the login is recorded: the stored user, the auth
        // token, the IS_LOGIN preference, the isLogin value, and the push alias in the
        // igexin_client preferences, which must equal the user's id.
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
        // The destination is the plain Activity class, so the final check can tell it apart from
        // every app screen by exact class.
        routes["/me/collect"] = RouteMeta.build(RouteType.ACTIVITY, Activity::class.java, "/me/collect", "me", null, -1, Int.MIN_VALUE)
        val collect = ARouter.getInstance().build("/me/collect")

        // The first navigation, made while logged out, ends on the login screen instead of the
        // route.
        collect.navigation(app, LoginNavigationCallbackImpl(app))
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        LoginSteps.logIn("13800000001")

        ARouter.getInstance().build("/me/collect").navigation(app, LoginNavigationCallbackImpl(app))
        // Exact class equality is used instead of "is", because every activity would pass an "is
        // Activity" check.
        assertTrue(AppHost.waitUntil { AppHost.current?.javaClass == Activity::class.java })
    }
}
