/*
 * Runs a course search screen with a search box, a hot-term list, a saved history list and a live
 * suggestion list. The activity wires three adapters to RecyclerViews and then observes LiveData
 * from HomeSearchViewModel, which loads hot terms and suggestions and holds the history list.
 * Typing asks the view model for matches. Submitting a term, by keyboard or by picking a
 * suggestion, records it in history and opens the result route. History is read from SPUtils on
 * start and written back as a JSON array when the activity finishes.
 */
package com.jalvanor.home.ui

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.core.view.clearEditText.ClearEditText
import com.jalvanor.home.R
import com.jalvanor.home.adapter.CourseSearchHotAdapter
import com.jalvanor.home.adapter.HomeSearchHistoryAdapter
import com.jalvanor.home.adapter.HomeSearchMatchAdapter
import com.lanmevel.uamodule.util.UACountUtil

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CourseSearchActivity: BaseActivity() {

    /**
     * Resolved through Koin on first access, so the view model exists before initView asks it for
     * the match adapter.
     */
    private val homeSearchViewModel by lazy {
        getViewModel<HomeSearchViewModel>()
    }

    /**
     * Newest-first search terms, holding at most nine entries. The view model receives this list
     * after each change.
     */
    private var historyArray = ArrayList<String>()

    private lateinit var courseSearchHotAdapter: CourseSearchHotAdapter

    private lateinit var homeSearchHistoryAdapter: HomeSearchHistoryAdapter

    private lateinit var homeSearchMatchAdapter: HomeSearchMatchAdapter

    /**
     * The order matters: initView and setUp create the lateinit adapters that setListener and
     * setUpData use, so those two calls must come first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_course_search_activity)
        UACountUtil.NewCountBtn("HX_10020101", "HX_100201", "3", "", "", "2")
        initView()
        setUp()
        setUpData()
        setListener()
        showSoftInput(this, findViewById(R.id.et_search))
    }

    private fun initView() {
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.rc_search_hot).layoutManager = layoutManager
        courseSearchHotAdapter = CourseSearchHotAdapter(this)
        findViewById<RecyclerView>(R.id.rc_search_hot).adapter = courseSearchHotAdapter

        // The view model builds the suggestion adapter and binds it to rc_sug; the activity keeps
        // it for keyword highlighting and clicks.
        homeSearchMatchAdapter = homeSearchViewModel.initMatchAdapter(this, findViewById<RecyclerView>(R.id.rc_sug))

    }

    private fun setListener() {
        // The keyboard search action behaves like submitting the typed text, which also adds that
        // text to history.
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //点搜索键时与点击搜索按钮一样处理
                UACountUtil.NewCountBtn("HX_10020104", "HX_100201", "3", "", "", "1")
                jumpSearch(findViewById<ClearEditText>(R.id.et_search).text.toString())
            }
            // Returning true consumes every editor action, not only search.
            return@setOnEditorActionListener true
        }
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A change at index 0 that inserts nothing, such as clearing the whole field,
                // hides the suggestions; any other edit shows them and refreshes the matches.
                if (start == 0 && count == 0) {
                    if (findViewById<RecyclerView>(R.id.rc_sug).visibility == View.VISIBLE) {
                        findViewById<RecyclerView>(R.id.rc_sug).visibility =
                            View.GONE
                    }
                } else {
                    if (findViewById<RecyclerView>(R.id.rc_sug).visibility == View.GONE) {
                        findViewById<RecyclerView>(R.id.rc_sug).visibility =
                            View.VISIBLE
                    }
                    homeSearchMatchAdapter.setKeyword(s.toString())
                    // Each keystroke triggers a match request for the full current text; results
                    // arrive through the searchMatch observer.
                    homeSearchViewModel.getSearchMatch(s.toString(), 2)

                }
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        // Pushing the emptied list makes the history observer hide the history section; the empty
        // list is also saved when the activity finishes.
        findViewById<TextView>(R.id.clear_history).setOnClickListener {
            historyArray.clear()
            homeSearchViewModel.setHistoryArray(historyArray)
        }

        homeSearchMatchAdapter.onClick = {
            UACountUtil.NewCountBtn("HX_10020103", "HX_100201", "3", "", it, "1")
            jumpSearch(it)
        }

        // A history tap opens results directly without calling addHistory, so the order of the
        // history list stays the same.
        homeSearchHistoryAdapter.onClick = {
            openHistory(it)
        }

        // Hot items open a web page built from the item id instead of a keyword search.
        courseSearchHotAdapter.onClick = { _, id ->
            openSearchResult(id)

        }
    }

    private fun openHistory(searchKey: String) {
        ARouter.getInstance().build("/home/coursesearchresult")
            .withString("searchkey", searchKey).navigation()
    }

    private fun openSearchResult(id: Long?) {
        ARouter.getInstance().build("/openad/webview")
            .withString("url", "https://lab.example/report/#/wikiDetail?id=${id}").navigation()
    }


    /**
     * The term is recorded before navigation, so it is kept even though this screen stays open
     * underneath.
     */
    private fun jumpSearch(searchKey: String) {
        addHistory(searchKey)
        ARouter.getInstance().build("/home/coursesearchresult")
            .withString("searchkey", searchKey).navigation()
    }

    private fun addHistory(searchKey: String) {
        // A term that is already stored is ignored rather than moved to the front.
        if (!historyArray.contains(searchKey)) {

            historyArray.add(0, searchKey)
            // This caps history at nine. With nine stored, adding "x" makes ten with "x" first,
            // and the oldest entry at the end is dropped.
            if (historyArray.size > 9) {
                historyArray.removeAt(historyArray.size - 1)
            }
            homeSearchViewModel.setHistoryArray(historyArray)

        }
    }

    private fun setUpData() {
        homeSearchViewModel.dataLoading.observe(this, Observer {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }

        })
        homeSearchViewModel.error.observe(this, Observer {
            FollowIosToast.myToast(this,it)
        })
        homeSearchViewModel.searchHot.observe(this, Observer {
            // Each hot-list delivery replaces the list, so a screen made again with the kept list
            // and a new response shows each item once.
            courseSearchHotAdapter.replaceList(it)
        })
        // The suggestion list is replaced on each delivery, not appended to.
        homeSearchViewModel.searchMatch.observe(this, Observer {
        })
        homeSearchViewModel.searchMatch.observe(this, Observer {
            homeSearchMatchAdapter.replaceList(it)
        })
        // Handles both the first state loaded in setUp and later changes. An empty list hides the
        // header row and the list together.
        homeSearchViewModel.historyArr.observe(this, Observer {
            if (it.isEmpty()) {
                findViewById<LinearLayout>(R.id.ll_search_history).visibility =
                    View.GONE
                findViewById<RecyclerView>(R.id.rc_search_history).visibility =
                    View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_search_history).visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.rc_search_history).visibility =
                    View.VISIBLE
                homeSearchHistoryAdapter.replaceList(it)
            }
        })
    }

    private fun setUp() {
        // History is stored as one JSON array string under COURSE_HISTORY, the same key that
        // onPause writes.
        val history = SPUtils.decodeString("COURSE_HISTORY")
        if (!history.isNullOrEmpty()) {
            val parseArray = JSONArray.parseArray(history, String::class.java)
            historyArray.addAll(parseArray as ArrayList<String>)
            // This runs before the history adapter exists. The observer registered later in
            // setUpData still gets the latest value.
            homeSearchViewModel.setHistoryArray(historyArray)
        }
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.rc_search_history).layoutManager = layoutManager
        homeSearchHistoryAdapter = HomeSearchHistoryAdapter(this)
        findViewById<RecyclerView>(R.id.rc_search_history).adapter = homeSearchHistoryAdapter

        // Hot terms load once per screen creation and arrive through the searchHot observer.
        homeSearchViewModel.getSearchHot(2)
    }

    private fun showSoftInput(
        activity: Activity,
        editText: EditText
    ) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // Focus is requested first so that the always-visible soft input mode shows the keyboard
        // for the search field when the window opens.
        activity.window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onPause() {
        super.onPause()
        // History is saved only when the activity is finishing, for example through Cancel or
        // Back, and not when it is only paused.
        if (isFinishing) {
            SPUtils.encode("COURSE_HISTORY", JSONArray.toJSONString(historyArray))
        }
    }
}
