/*
 * Runs the SMS-code login screen: it shows the phone number passed in through the route, runs a
 * 60-second countdown on the resend label, and submits the code once the code view reports that
 * input is complete. A successful login binds a push alias and requests user info. When user info
 * arrives, the screen returns RESULT_OK with a "login" flag and closes.
 */
package com.jalvanor.login.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.login.model.LoginPostBean
import com.jalvanor.core.extension.channel
import com.jalvanor.core.extension.phoneReplace
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.login.R
import com.jalvanor.login.view.securitycode.SecurityCodeView
import com.igexin.sdk.PushManager
import kotlinx.android.synthetic.main.login_security_code_activity.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginSecurityActivity : BaseActivity() {
    private var llBack: LinearLayout? = null

    /**
     * Filled from the "smsToken" extra during inject in onCreate, and sent back as smsToken
     * together with the entered code.
     */
    @JvmField
    var token: String = ""
    /**
     * Filled from the "phone" extra; it is both displayed and sent in the login request.
     */
    @JvmField
    var phone: String = ""

    private val loginSecurityViewModel: LoginSecurityViewModel by viewModel()

    /**
     * Fires every 1000 ms for 60000 ms. While it runs, the label is grey and disabled. For
     * example, 42500 ms left shows 42, because the integer division truncates.
     */
    private var timer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tv_sms_tick.text = getString(R.string.login_sms_tick, millisUntilFinished / 1000)
            tv_sms_tick.setTextColor(ResourcesUtils.getColor(this@LoginSecurityActivity, R.color.login_999999))
            tv_sms_tick.isEnabled = false
        }

        // Re-enables the label in the accent colour with the "again" text once the full minute has
        // passed.
        override fun onFinish() {
            tv_sms_tick.isEnabled = true
            tv_sms_tick.setTextColor(ResourcesUtils.getColor(this@LoginSecurityActivity, R.color.login_ff0f30))
            tv_sms_tick.text = getString(R.string.login_sms_again)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_security_code_activity)
        // Must come before setUp, which reads phone; otherwise the empty default would be
        // displayed.
        ARouter.getInstance().inject(this)
        llBack=findViewById(R.id.ll_back)
        timer.start()
        setUp()
        setUpData()
        setListener()
    }

    private fun setUp() {
        tv_phone.text = phone.phoneReplace()

    }

    private fun setListener() {
        sms_code_view.setInputCompleteListener(object : SecurityCodeView.InputCompleteListener {
            override fun deleteContent(isDelete: Boolean) {

            }

            override fun inputComplete() {
                // The request is built from the digits currently in the code view each time
                // completion is reported.
                val loginPostBean = LoginPostBean(phone = phone,
                smsToken = token,
                        code =  sms_code_view.editContent.toString(),
                        downloadChannel =  this@LoginSecurityActivity.channel())
                loginSecurityViewModel.login(loginPostBean)
            }

        })
     llBack?.setOnClickListener {
            finish()
        }
    }

    private fun setUpData() {
        // Login success only starts the user info fetch; the screen stays open until hasUserinfo
        // emits true.
        loginSecurityViewModel.login.observe(this, Observer {
            PushManager.getInstance().bindAlias(this, it.userId)
            loginSecurityViewModel.getUserInfo()
        })
        // Login failures are written into the on-screen log text, while general errors below
        // appear as a toast.
        loginSecurityViewModel.loginError.observe(this, Observer {
            tv_sms_log.text = it
        })
        loginSecurityViewModel.hasUserinfo.observe(this, Observer {
            // A false value leaves the user on this screen.
            if (it) {
                val intent = Intent()
                intent.putExtra("login", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        loginSecurityViewModel.error.observe(this, Observer {
            FollowIosToast.myToast(this, it)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer update this activity's views after it is
        // destroyed.
        timer.cancel()
    }
}
