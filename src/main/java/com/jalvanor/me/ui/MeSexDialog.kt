/*
 * Shows a full-width sheet anchored to the bottom of the screen with a male and a female option,
 * and passes the tapped option's text to choseSex. onCreate sets the style, onCreateView resizes
 * the window and inflates the layout, and setupView attaches a listener to each option.
 */
package com.jalvanor.me.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvanor.me.R

class MeSexDialog : DialogFragment() {
    /**
     * The caller sets this before showing the dialog. While it is null, taps do nothing, and a tap
     * never dismisses the dialog by itself.
     */
    var choseSex: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.selectpic_sex_my_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // Without a dialog window the view is still inflated and returned, just not resized.
        if (window != null) {
            initView(window)
        }
        val view = inflater.inflate(R.layout.me_sex_dialog, container, false)
        setupView(view)
        return view
    }

    private fun setupView(view: View?) {
        val male = view?.findViewById<TextView>(R.id.tv_male)
        val female = view?.findViewById<TextView>(R.id.tv_female)

        male?.setOnClickListener {
            choseSex?.invoke(male.text.toString())
        }
        female?.setOnClickListener {
            choseSex?.invoke(female.text.toString())
        }
    }

    private fun initView(window: Window) {
        // Zero decor padding together with MATCH_PARENT width lets the sheet reach both screen
        // edges, and BOTTOM gravity pins it to the bottom.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams
    }
}
