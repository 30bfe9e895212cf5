package com.jalvanor.xlkp.ui

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.appbar.AppBarLayout
import com.igexin.sdk.PushManager
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.core.util.SPUtils
import com.jalvanor.course.ui.CourseFragment
import com.jalvanor.home.ui.HomeFragment
import com.jalvanor.home.ui.HomeSearchActivity
import com.jalvanor.login.LoginSteps
import com.jalvanor.login.ui.LoginRegistActivity
import com.jalvanor.me.ui.MeFragment
import com.jalvanor.message.ui.MessageFragment
import com.jalvanor.openad.ui.JSWebViewActivity
import com.jalvanor.parents.ui.ParentsFragment
import com.jalvanor.xlkp.R
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    /**
     * Marks the privacy notice as agreed and the notification prompt as handled, so MainActivity
     * opens without either dialog. The privacy and notification tests each set only one flag, to
     * bring up the other dialog.
     */
    private fun agreed() {
        SPUtils.encode("READ_PRIVATE", true)
        SPUtils.encode("SHOWOPSMANAGER", true)
    }

    /**
     * Hosts MainActivity directly, skipping the launcher and welcome screens, and gives it 500 ms
     * to settle. It returns AppHost.current, so the cast fails if the app has already moved on to
     * another screen.
     */
    private fun main(): MainActivity {
        AppHost.host(MainActivity::class.java)
        AppHost.idle(500)
        return AppHost.current as MainActivity
    }

    private fun color(main: MainActivity, id: Int) = main.findViewById<TextView>(id).currentTextColor
    /**
     * The resource id Robolectric records for the tab icon's drawable, so selected and unselected
     * icons can be told apart.
     */
    private fun icon(main: MainActivity, id: Int) = shadowOf(main.findViewById<ImageView>(id).drawable).createdFromResId
    private fun dialog(main: MainActivity, tag: String) = main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun startGoesThroughTheWelcomeAdToMainWhereEachTabShowsItsPart() {
        agreed()
        AppHost.launch()
        assertTrue(AppHost.waitUntil(4000) { AppHost.current is WelcomActivity })
        val welcome = AppHost.current!!
        assertTrue(AppHost.waitUntil { welcome.findViewById<ImageView>(R.id.img_welcom).drawable != null })
        // without a tap it goes on after 3 s
        assertTrue(AppHost.waitUntil(4000) { AppHost.current is MainActivity })
        val main = AppHost.current as MainActivity
        // single() throws unless exactly one tab fragment is visible, so each check through it
        // also proves the other tabs are hidden.
        val shown = { main.supportFragmentManager.fragments.single { it.isVisible && it.tag in listOf("home", "course", "teacher", "message", "me") } }
        // The selected label colour, taken while Home is selected. After the loop, Me must have it
        // and Home must not.
        val red = color(main, R.id.tv_home)
        assertTrue(shown() is HomeFragment)
        assertEquals(R.mipmap.ic_home_sel, icon(main, R.id.iv_home))

        val tabs = listOf(R.id.ll_xk to CourseFragment::class.java, R.id.ll_parents to ParentsFragment::class.java,
            R.id.ll_message to MessageFragment::class.java, R.id.ll_me to MeFragment::class.java)
        for ((tab, part) in tabs) {
            main.findViewById<View>(tab).performClick()
            AppHost.idle(300)
            assertTrue(part.isInstance(shown()))
        }
        assertEquals(red, color(main, R.id.tv_me))
        assertNotEquals(red, color(main, R.id.tv_home))
        assertEquals(R.mipmap.ic_home_nor, icon(main, R.id.iv_home))
        // the Course and Message tabs send their events
        assertTrue(AppHost.waitUntil { AppHost.server!!.analyticsPosts().map { it }.let { posts ->
            posts.any { it.contains("\"HX_50\"") } && posts.any { it.contains("\"HX_40\"") } } })

        // Home, scrolled: the tab shows "to the top", and a tap brings the list back up
        main.findViewById<View>(R.id.ll_home).performClick()
        AppHost.idle(300)
        val bar = main.findViewById<AppBarLayout>(R.id.home_appbar)
        // Collapsing the bar without animation stands in for scrolling the home list.
        bar.setExpanded(false, false)
        assertTrue(AppHost.waitUntil { icon(main, R.id.iv_home) == R.mipmap.ic_home_go_top })
        main.findViewById<View>(R.id.ll_home).performClick()
        assertTrue(AppHost.waitUntil { icon(main, R.id.iv_home) == R.mipmap.ic_home_sel })
        assertTrue(shown() is HomeFragment)
    }

    @Test
    fun welcomeAdOpensItsLinkOnATapAndSkipGoesOnAtOnce() {
        agreed()
        AppHost.launch()
        assertTrue(AppHost.waitUntil(4000) { AppHost.current is WelcomActivity })
        val welcome = AppHost.current!!
        // Tapping the ad opens its link before the 3 s timer runs out.
        welcome.findViewById<View>(R.id.img_welcom).performClick()
        assertTrue(AppHost.waitUntil { (AppHost.current as? JSWebViewActivity)?.url?.startsWith("https://app.example/report/#/activity?id=1") == true })
        // Finishing the web view and idling lets AppHost destroy it and resume the welcome screen
        // beneath.
        AppHost.current!!.finish()
        AppHost.idle(200)
        // Skip moves on within 200 ms, well before the 3 s timer.
        welcome.findViewById<View>(R.id.tv_skip).performClick()
        AppHost.idle(200)
        assertTrue(AppHost.current is MainActivity)
    }

    @Test
    fun privacyNoticeShowsUntilAgreedAndCancellingEndsTheApp() {
        // READ_PRIVATE is left unset, so the notice must appear.
        SPUtils.encode("SHOWOPSMANAGER", true)
        val first = main()
        val notice = dialog(first, "private dialog")!!
        assertTrue(notice.isVisible)
        assertFalse(notice.isCancelable)
        notice.requireView().findViewById<View>(R.id.tv_user_agreement).performClick()
        assertTrue(AppHost.waitUntil { (AppHost.current as? JSWebViewActivity)?.url == com.jalvanor.core.BuildConfig.USERAGREEMENT })
        AppHost.current!!.finish()
        AppHost.idle(200)
        notice.requireView().findViewById<View>(R.id.submit).performClick()
        AppHost.idle(200)
        assertNull(dialog(first, "private dialog"))
        assertTrue(SPUtils.decodeBoolean("READ_PRIVATE")!!)
        // agreed: a later start shows it no more
        assertNull(dialog(main(), "private dialog"))

        // With READ_PRIVATE false the notice is back. Cancelling ends the process with status 0,
        // which exitCode catches instead of letting the test JVM stop.
        SPUtils.encode("READ_PRIVATE", false)
        val again = main()
        assertEquals(0, AppHost.exitCode { dialog(again, "private dialog")!!.requireView().findViewById<View>(R.id.cancel).performClick() })
    }

    @Test
    fun notificationPromptShowsWhileNotificationsAreOffAndOpensTheirSettings() {
        SPUtils.encode("READ_PRIVATE", true)
        val app = RuntimeEnvironment.getApplication()
        // With notifications off and only READ_PRIVATE set, MainActivity shows the prompt tagged
        // "ops".
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val main = main()
        dialog(main, "ops")!!.requireView().findViewById<View>(R.id.tv_open_ops).performClick()
        // The settings intent names no component, so AppHost records it in outside instead of
        // starting an activity.
        assertTrue(AppHost.waitUntil { AppHost.outside.any { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS } })
        AppHost.idle(200)
        assertNull(dialog(main, "ops"))
        // seen once, it stays away on the next start
        assertNull(dialog(main(), "ops"))
    }

    @Test
    fun sessionCheckRefreshesTheUserShowsTheRedDotAndAsksForLoginWhenTheTokenIsGone() {
        agreed()
        LoginSteps.openAndLogIn()
        val users = GlobalContext.get().koin.get<LoginLocalDataSource>()
        val nick = users.getUser()!!.nickName
        // A changed local nickname lets the test see the session check restore it from the server.
        users.setUser(users.getUser()!!.copy(nickName = "旧的昵称"))
        val main = main()
        assertTrue(AppHost.waitUntil { users.getUser()!!.nickName == nick })
        assertTrue(AppHost.waitUntil { main.findViewById<View>(R.id.main_goods).visibility == View.VISIBLE })
        main.finish()
        AppHost.idle(200)

        // a token the server no longer knows
        GlobalContext.get().koin.get<AuthTokenLocalDataSource>().authToken = "expired"
        // Hosted without main(), whose cast would fail once the app has moved to the login screen.
        AppHost.host(MainActivity::class.java)
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
    }

    @Test
    fun aStoredPushOpensItsLinkOnceAfterStart() {
        agreed()
        // the push service hands the message to the receiver the app registered
        assertTrue(PushManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(), "{\"hasLogin\":0,\"androidLinkUrl\":\"xlkp://app/home/search\",\"openMode\":2}".toByteArray()))
        // The push was stored before start; MainActivity reads it and follows the xlkp link to the
        // search screen.
        AppHost.host(MainActivity::class.java)
        assertTrue(AppHost.waitUntil { AppHost.current is HomeSearchActivity })
        // The stored MESSAGE is cleared after use, so the link opens only once.
        assertTrue(SPUtils.decodeString("MESSAGE").isNullOrEmpty())
    }

    @Test
    fun backOnceWarnsAndTwiceWithinASecondEndsTheApp() {
        agreed()
        val main = main()
        val back = { main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        back()
        assertEquals("再按一次退出程序", AppHost.toastText())
        // Waiting 1200 ms lets the one-second window lapse, so the next press only warns again.
        AppHost.idle(1200)
        back()
        assertFalse(main.isFinishing)
        // A third press right after the second falls inside the window and ends the process with
        // status 0.
        assertEquals(0, AppHost.exitCode { back() })
    }
}
