/*
 * Shows course search results for a key passed in through ARouter, plus a suggestion list that
 * follows what the user types. onCreate injects the key, builds both lists, asks the view model
 * for results, observes its LiveData to fill the adapters, then wires the listeners. Typing shows
 * the suggestions and requests matches, and the search key reruns the full search. Tapping a
 * result or a suggestion opens a web page for that course id. The view model owns the search and
 * match data; the activity only renders them and forwards input.
 */
package com.jalvanor.home.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.home.adapter.CourseSearchMatchAdapter
import com.jalvanor.home.adapter.HomeCourseAdapter
import com.lanmevel.uamodule.util.UACountUtil
import kotlinx.android.synthetic.main.home_search_result_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CourseSearchResultActivity : BaseActivity() {

    private val homeSearchViewModel by lazy { getViewModel(HomeSearchViewModel::class) }

    private lateinit var homeCourseAdapter: HomeCourseAdapter

    private lateinit var courseSearchMatchAdapter: CourseSearchMatchAdapter

    @JvmField
    @Autowired(name = "searchkey")
    var searchKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_search_result_activity)
        // Must run before initView and setUp, which both read searchKey; otherwise the field and
        // the first search would use the empty default.
        ARouter.getInstance().inject(this)
        initView()
        setUp()
        // Observers are attached after the first request; LiveData hands the latest value to a new
        // observer, so a result that arrives early still reaches the list.
        setUpData()
        setListener()
    }

    private fun initView() {
        val context: Context = this
        val linearLayoutManager = LinearLayoutManager(context)
        homeCourseAdapter = HomeCourseAdapter(context = context)

        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_result.layoutManager = linearLayoutManager
        rc_result.adapter = homeCourseAdapter

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.apply {
            setDrawable(ResourcesUtils.getDrawable(context, R.drawable.home_line_e8e8e8))
        }
        rc_result.addItemDecoration(dividerItemDecoration)

        et_search.setText(searchKey)

        // Must be assigned before setListener sets its onClick, or the lateinit access throws.
        courseSearchMatchAdapter = homeSearchViewModel.initCourseMatchAdapter(context, rc_sug)
    }

    private fun setUp() {
        homeSearchViewModel.getCourseSearchResult(searchKey)
    }

    private fun setUpData() {
        homeSearchViewModel.courseSearchResult.observe(this, object : Observer<List<CourseData>> {
            override fun onChanged(t: List<CourseData>) {
                // An empty list still goes to replaceList below, so rows from an earlier search
                // are cleared while the empty view shows.
                if (t.isEmpty()) {
                    ll_search_empty.visibility = View.VISIBLE
                } else {
                    ll_search_empty.visibility = View.GONE
                }
                homeCourseAdapter.replaceList(t)
            }

        })

        homeSearchViewModel.courseMatch.observe(this, object : Observer<List<CourseData>> {
            override fun onChanged(t: List<CourseData>) {
                courseSearchMatchAdapter.replaceList(t)
            }

        })
    }

    private fun setListener() {
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        if (rc_sug.visibility == View.VISIBLE) {
                            rc_sug.visibility = View.GONE
                        }
                        val key = et_search.text.toString()
                        homeSearchViewModel.getCourseSearchResult(key)
                    }

                }
                // Returning false reports the action as unhandled, so the platform's default
                // handling for it still runs.
                return false
            }

        })

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Both zero means text was removed at the start with nothing inserted. For
                // example, clearing "java" gives start 0, before 4, count 0, so the list hides and
                // no match is requested. Deleting only the leading "j" also hides it. Typing "a"
                // into an empty field gives count 1, which shows the list and requests matches for
                // "a".
                if (start == 0 && count == 0) {
                    if (rc_sug.visibility == View.VISIBLE) {
                        rc_sug.visibility = View.GONE
                    }
                } else {
                    if (rc_sug.visibility == View.GONE) {
                        rc_sug.visibility = View.VISIBLE
                    }
                    homeSearchViewModel.getCourseSearchMatch(s.toString())
                }
            }

        })

        // Only the id is used; the title is ignored.
        courseSearchMatchAdapter.onClick = {id, title ->
            if (rc_sug.visibility == View.VISIBLE) {
                rc_sug.visibility = View.GONE
            }
            openSearchResult(id)
        }

        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // Logs a counter event carrying the course id as text before navigating.
        homeCourseAdapter.onClick = {
            UACountUtil.NewCountBtn("HX_10020106", "HX_100201", "3", "", it.toString(), "1")
            openCourse(it)
        }

    }

    /**
     * The id goes straight into the query of the page URL opened by the webview route.
     */
    private fun openCourse(id: Long) {
        ARouter.getInstance().build("/openad/webview")
                .withString("url", "https://course-wiki.example/report/#/wikiDetail?id=${id}")
                .navigation()
    }

    private fun openSearchResult(id: Long) {
        ARouter.getInstance().build("/openad/webview")
                .withString("url", "https://course-wiki.example/report/#/wikiDetail?id=${id}")
                .navigation()
    }

    /**
     * Makes the field unfocusable and keeps the keyboard hidden for the window; the field cannot
     * take focus again until both flags are restored.
     */
    private fun hideSoftInput(activity: Activity, editText: EditText) {
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }
}
