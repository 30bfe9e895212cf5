package com.jalvanor.login

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.jalvanor.login.ui.LoginRegistActivity
import com.jalvanor.login.ui.LoginSecurityActivity
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.login.view.slideimage.SlideImageCodeDialog
import com.jalvanor.login.view.slideimage.VerificationSeekBar
import com.jalvanor.xlkp.testing.AppHost
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import kotlin.math.roundToInt

/** A user's steps through the login screens, for the tests of the jobs that ask for login. */
object LoginSteps {
    /** Waits for the slide puzzle to show a picture other than the one given. */
    fun puzzle(regist: LoginRegistActivity, before: String? = null): SlideImageCodeDialog {
        // With before null any token passes. Otherwise only a token other than before counts, so a
        // refused slide waits for a fresh puzzle rather than the old one.
        assertTrue(AppHost.waitUntil { regist.slideImageCodeDialog?.mImageCode?.slideToken.let { it != null && it != before } })
        AppHost.idle(300)
        return regist.slideImageCodeDialog!!.also { assertTrue(it.isShowing) }
    }

    /** Slides the piece to where the server's gap is, as the eye would. */
    fun slideRight(dialog: SlideImageCodeDialog) {
        val big = dialog.findViewById<ImageView>(R.id.image_big).width
        val small = dialog.findViewById<ImageView>(R.id.image_small).width
        val gap = AppHost.server!!.slideOffset(dialog.mImageCode!!.slideToken)
        // The gap is scaled by big/(big - small), so a gap of 120.0 with widths 300 and 60 drags
        // to 150. Equal widths, as before layout, give NaN or infinity, and roundToInt throws.
        AppHost.drag(dialog.findViewById<VerificationSeekBar>(R.id.sb_progress), (gap * big / (big - small)).roundToInt())
    }

    fun type(view: EditText, text: String) = view.setText(text).also { AppHost.idle(100) }

    /** The login screens as a user goes through them, from the open login screen to its close. */
    fun logIn(phone: String) {
        val regist = AppHost.current as LoginRegistActivity
        type(regist.findViewById(R.id.login_cet_phone), phone)
        // The agreement must be ticked before login is tapped, or only a toast follows.
        regist.findViewById<View>(R.id.img_agreement).performClick()
        regist.findViewById<View>(R.id.tv_login).performClick()
        slideRight(puzzle(regist))
        assertTrue(AppHost.waitUntil { AppHost.current is LoginSecurityActivity })
        type(AppHost.current!!.findViewById(R.id.item_edittext), AppHost.server!!.smsCode(phone))
        assertTrue(AppHost.waitUntil { regist.isDestroyed && AppHost.current !is LoginSecurityActivity })
    }

    /** Opens the login screen, as a job that asks for login does, and logs in. */
    fun openAndLogIn(phone: String = "13800000001") {
        LoginUtil.initLogin(RuntimeEnvironment.getApplication())
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        logIn(phone)
    }
}
