/*
 * Runs the phone-number entry screen: the user types a number, ticks the agreement icon and taps
 * login, which asks the view model for a slide-puzzle image. Each slidePic emission opens or
 * refreshes one reused SlideImageCodeDialog, and releasing the slider sends the phone, the
 * formatted slide rate, the puzzle token and the channel to getSmsCode. A smsCode emission while
 * the dialog is showing closes it and routes to "/login/security" for a result. A returned OK
 * result whose "login" extra is true finishes this screen too. Both error streams of the view
 * model are shown as toasts.
 */
package com.jalvanor.login.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.login.model.SmsCodeData
import com.jalvanor.api.login.model.SmsCodePostBean
import com.jalvanor.core.extension.channel
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.core.view.clearEditText.ClearEditText
import com.jalvanor.login.R
import com.jalvanor.login.util.CustomLinkMovementMethod
import com.jalvanor.login.util.MyClickableSpan
import com.jalvanor.login.view.slideimage.SlideImageCodeDialog
import com.jalvanor.login.view.slideimage.SlideImageListener
import com.lanmevel.uamodule.util.UACountUtil

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.text.DecimalFormat

class LoginRegistActivity : BaseActivity() {

    private lateinit var llBack: LinearLayout

    /**
     * Starts false, so the login tap is refused until the agreement icon is tapped; only that
     * icon's listener flips it.
     */
    private var isTrustAggrement = false

    /**
     * Created on the first slidePic emission and reused afterwards, so later puzzles only swap the
     * image.
     */
    var slideImageCodeDialog: SlideImageCodeDialog? = null

    /**
     * Resolved on first access, which is the observer setup in onCreate.
     */
    internal val loginRegistViewModel: LoginRegistViewModel by lazy {
        getViewModel<LoginRegistViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UACountUtil.NewCountBtn(
            "HX_120201",
            "HX_1202",
            "1",
            "",
            "",
            "2"
        )
        // initView must run before setListener, because llBack is lateinit and setListener reads
        // it.
        setContentView(R.layout.login_register_activity)
        initView()
        setUp()
        setListener()
        setUpData()
    }

    private fun initView() {

        llBack = findViewById(R.id.ll_back)
    }

    private fun setUp() {
        // The agreement text is built from three resources, with "&" between the second and third.
        val spannableString_clearText = SpannableString(getString(R.string.login_agreement))
        val spannableString_spannText = SpannableString(getString(R.string.login_XL_agreement))
        val spannableString_clearText3 = SpannableString(getString(R.string.login_privacy_agreement))
        val builder = SpannableStringBuilder()
        builder.append(spannableString_clearText)
        val clickString1 = MyClickableSpan(
            "https://h5.app-site.example/agreement/user",
            "用户协议", this
        )
        // The colour and click spans both cover characters 0 to 5, so both link resources must be
        // at least six characters long or setSpan throws IndexOutOfBoundsException.
        spannableString_spannText.setSpan(
            ForegroundColorSpan(
                ResourcesUtils.getColor(
                    this,
                    R.color.login_ff0f30
                )
            ), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString_spannText.setSpan(clickString1, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(spannableString_spannText)
        builder.append("&")
        val clickString2 = MyClickableSpan(
            "https://h5.app-site.example/agreement/privacy",
            "隐私协议", this
        )
        spannableString_clearText3.setSpan(
            ForegroundColorSpan(
                ResourcesUtils.getColor(
                    this,
                    R.color.login_ff0f30
                )
            ), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString_clearText3.setSpan(clickString2, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(spannableString_clearText3)
        // The movement method lets the clickable spans receive taps, and the transparent highlight
        // hides the pressed-link background.
        findViewById<TextView>(R.id.tv_agreement).movementMethod = CustomLinkMovementMethod.instance
        findViewById<TextView>(R.id.tv_agreement).text = builder
        findViewById<TextView>(R.id.tv_agreement).highlightColor = ResourcesUtils.getColor(this, android.R.color.transparent)
    }

    private fun setListener() {

        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            UACountUtil.NewCountBtn(
                "HX_120202",
                "HX_1202",
                "1",
                "",
                "",
                "1"
            )
            // Only emptiness is checked here; the field is read again when the SMS request is
            // built and when navigating.
            val phonestr: String = findViewById<ClearEditText>(R.id.login_cet_phone).text.toString()
            if (phonestr.isEmpty()) {
                FollowIosToast.myToast(this@LoginRegistActivity, "请输入手机号码")
                return@setOnClickListener
            }
            if (isTrustAggrement) {
                // The puzzle image comes back through the slidePic observer, not as a return
                // value.
                loginRegistViewModel.getPic()
            } else {//关闭键盘
                // The keyboard is hidden first, so it does not cover the toast.
                val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(findViewById<ClearEditText>(R.id.login_cet_phone).windowToken, 0)
                FollowIosToast.myToast(this@LoginRegistActivity, "请先阅读并同意相关协议")
            }

        }
        findViewById<ImageView>(R.id.img_agreement).setOnClickListener {

            isTrustAggrement = !isTrustAggrement
            if (isTrustAggrement) {
                findViewById<ImageView>(R.id.img_agreement).setImageResource(R.mipmap.login_sel)
            } else {
                findViewById<ImageView>(R.id.img_agreement).setImageResource(R.mipmap.login_nor)
            }


        }

        llBack.setOnClickListener{
            finish()
        }
    }

    private fun setUpData() {
        loginRegistViewModel.errorData.observe(this, Observer {
            FollowIosToast.myToast(this@LoginRegistActivity, it)
        })
        loginRegistViewModel.slidePic.observe(
            this,
            Observer {
                // An existing dialog is reused, so a retry while it is open refreshes the image in
                // place.
                if (slideImageCodeDialog == null) {
                    slideImageCodeDialog = SlideImageCodeDialog(
                        this@LoginRegistActivity,
                        it,
                        true,
                        "向右滑动滑块填充拼图"
                    )
                } else {
                    slideImageCodeDialog?.setImageCode(it)
                }

                // A new listener is set on every emission, so touchUp always sends the slideToken
                // of the current puzzle.
                slideImageCodeDialog?.setSlideImageListener(object : SlideImageListener {
                    override fun touchUp(rate: Double) {

                        // Example: a rate of 0.4567 becomes 45.67 and is formatted as "45.67",
                        // with at least one integer digit and exactly two decimals.
                        val format = DecimalFormat("######0.00")
                        correctCode(format.format(rate * 100), it.slideToken)
                    }

                    override fun upDateImage() {

                        // Asking for a new picture re-enters this observer with fresh image data
                        // and a fresh token.
                        loginRegistViewModel.getPic()
                    }
                })
                // A failure to show the dialog is swallowed, so the user simply sees no puzzle.
                try {
                    slideImageCodeDialog?.show()
                } catch (e: Exception) {
                    // 弹窗显示失败时忽略
                }

            }
        )

        loginRegistViewModel.smsCode.observe(this, Observer<SmsCodeData> {
            // The SMS result is acted on only while the dialog is showing; otherwise it is dropped
            // without a toast or navigation.
            if (slideImageCodeDialog != null) {
                if (slideImageCodeDialog!!.isShowing) {
                    slideImageCodeDialog!!.clear()
                    slideImageCodeDialog!!.dismiss()
                    FollowIosToast.myToast(
                        this@LoginRegistActivity,
                        ResourcesUtils.getString(
                            this@LoginRegistActivity,
                            R.string.login_sms_success
                        )
                    )
                    // The security screen gets the SMS token and the current phone text, and is
                    // started with request code 100 so its result reaches onActivityResult.
                    ARouter.getInstance().build("/login/security")
                        .withString("smsToken", it.smsToken)
                        .withString("phone", findViewById<ClearEditText>(R.id.login_cet_phone).text.toString())
                        .navigation(this@LoginRegistActivity, 100)

                }
            }
        })
        loginRegistViewModel.error.observe(
            this,
            Observer {
                FollowIosToast.myToast(
                    this,
                    it
                )
            }
        )
    }

    /**
     * 用滑块验证结果请求短信验证码
     */
    fun correctCode(imgCode: String, token: String) {
        // The phone number is read from the field at release time, not when login was tapped.
        val smsCodePostBean = SmsCodePostBean(
            findViewById<ClearEditText>(R.id.login_cet_phone).text.toString(),
            imgCode, token, this@LoginRegistActivity.channel()
        )


        loginRegistViewModel.getSmsCode(smsCodePostBean)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any RESULT_OK with a true "login" extra closes this
        // screen; a missing extra counts as false.
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                if (it.getBooleanExtra("login", false)) {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the same event codes as onCreate, with a different last argument.
        UACountUtil.NewCountBtn(
            "HX_120201",
            "HX_1202",
            "1",
            "",
            "",
            "3"
        )
    }
}
