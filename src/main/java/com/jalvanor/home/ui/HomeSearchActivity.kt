/*
 * Runs the search entry screen. It has a text box with live suggestions, a hot-search list and a
 * saved history of up to nine keys. onCreate wires things in a fixed order: it injects the route
 * extra, builds views and adapters, loads stored history and requests hot searches, observes the
 * view-model streams, then attaches listeners. Typing feeds the match query, and its results, like
 * those of the hot query, come back through the view-model's observed streams into the adapters.
 * Submitted keys go to the front of historyArray, which is pushed to the view-model on each change
 * and written to preferences when the screen finishes.
 */
package com.jalvanor.home.ui

import android.app.Activity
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
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.jalvanor.api.home.model.SearchList
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.home.R
import com.jalvanor.home.adapter.HomeSearchHistoryAdapter
import com.jalvanor.home.adapter.HomeSearchHotAdapter
import com.jalvanor.home.adapter.HomeSearchMatchAdapter
import com.jalvanor.openad.utils.ArticleUtils
import com.lanmevel.uamodule.util.UACountUtil
import kotlinx.android.synthetic.main.home_search_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeSearchActivity : BaseActivity() {

    private val homeSearchViewModel by lazy { getViewModel<HomeSearchViewModel>() }
    private lateinit var homeMatchAdapter: HomeSearchMatchAdapter
    private lateinit var homeSearchHistoryAdapter: HomeSearchHistoryAdapter
    private lateinit var homeSearchHotAdapter: HomeSearchHotAdapter
    /**
     * Newest-first list of past keys. The activity edits only this copy, hands it whole to the
     * view-model on every change, and saves it in onPause.
     */
    private var historyArray = arrayListOf<String>()

    // Filled by HomeSearchActivity$$ARouter$$Autowired from the "searchHot" extra
    @JvmField
    var searchHot: SearchList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_search_activity)
        // Must run before initView, which reads searchHot for the hint.
        ARouter.getInstance().inject(this)
        UACountUtil.NewCountBtn("HX_100101", "HX_1001", "2", "", "", "2")
        // initView and setUp create the lateinit adapters that setUpData and setListener use, so
        // these calls cannot be reordered.
        initView()
        setUp()
        setUpData()
        setListener()
        showSoftInput(this, et_search)
    }

    private fun initView() {
        val linearLayoutManager = LinearLayoutManager(this)
        homeSearchHotAdapter = HomeSearchHotAdapter(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_search_hot.layoutManager = linearLayoutManager
        rc_search_hot.adapter = homeSearchHotAdapter
        val itemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        itemDecoration.setDrawable(
            ResourcesUtils.getDrawable(
                this,
                R.drawable.home_line_e8e8e8
            )
        )
        rc_search_hot.addItemDecoration(itemDecoration)
        homeMatchAdapter = homeSearchViewModel.initMatchAdapter(this, rc_sug)
        // With no searchHot extra, the hint is set to null.
        et_search.hint = searchHot?.content
    }

    private fun setListener() {
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UACountUtil.NewCountBtn("HX_100103", "HX_1001", "2", "", "", "1")
                    val key = et_search.text.toString()
                    // An empty box submits the hinted hot item instead, and does nothing if none
                    // was passed in.
                    if (key.isEmpty()) {
                        searchHot?.let { openHotSearch(it.type, it.topicId) }
                    } else {
                        jumpSearch(key)
                    }
                }
                // Returning false leaves the event to the default editor handling as well.
                return false
            }
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // start 0 with count 0 means nothing was inserted at the front, as when the whole
                // text is deleted, so the suggestion list hides. Any other change, such as typing
                // a first character (start 0, count 1), shows the list and queries matches for the
                // full current text.
                if (start == 0 && count == 0) {
                    if (rc_sug.visibility == View.VISIBLE) {
                        rc_sug.visibility = View.GONE
                    }
                } else {
                    if (rc_sug.visibility == View.GONE) {
                        rc_sug.visibility = View.VISIBLE
                    }
                    homeMatchAdapter.setKeyword(s.toString())
                    homeSearchViewModel.getSearchMatch(s.toString(),1)
                }
            }

        })
        tv_cancel.setOnClickListener {
            finish()
        }
        // Clears the shared list in place and republishes it, so the history observer hides the
        // history section.
        clear_history.setOnClickListener {
            historyArray.clear()
            homeSearchViewModel.setHistoryArray(historyArray)
        }
        // Suggestion taps and typed searches record the key in history before opening results.
        // History taps go through openHistory, which does not.
        homeMatchAdapter.onClick = {
            UACountUtil.NewCountBtn("HX_100106", "HX_1001", "2", "", it, "1")
            openSearchResult(it)
        }
        homeSearchHistoryAdapter.onClick = {
            UACountUtil.NewCountBtn("HX_100105", "HX_1001", "2", "", it, "1")
            openHistory(it)
        }
        homeSearchHotAdapter.onClick = { type, topicId ->
            openHotSearch(type, topicId)
        }
    }

    /**
     * Hot items open by type and topicId rather than through the results route.
     */
    private fun openHotSearch(type: Int, topicId: Long) {
        ArticleUtils.openArtilce(type, topicId, this)
    }

    /**
     * Does not call addHistory, so a tapped history key keeps its position.
     */
    private fun openHistory(searchKey: String) {
        ARouter.getInstance().build("/home/searchresult")
            .withString("searchkey", searchKey).navigation()
    }

    private fun openSearchResult(searchKey: String) {
        addHistory(searchKey)
        ARouter.getInstance().build("/home/searchresult")
            .withString("searchkey", searchKey).navigation()
    }

    private fun jumpSearch(searchKey: String) {
        addHistory(searchKey)
        ARouter.getInstance().build("/home/searchresult")
            .withString("searchkey", searchKey).navigation()
    }

    /**
     * A key already present stays where it is and nothing is republished. Otherwise the key goes
     * to index 0 and, past nine entries, the last one is dropped: nine stored keys plus a new one
     * gives ten, then nine again.
     */
    private fun addHistory(searchKey: String) {
        if (!historyArray.contains(searchKey)) {
            historyArray.add(0, searchKey)
            if (historyArray.size > 9) {
                historyArray.removeAt(historyArray.size - 1)
            }
            homeSearchViewModel.setHistoryArray(historyArray)
        }
    }

    private fun setUpData() {

        homeSearchViewModel.dataLoading.observe(this, Observer { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        homeSearchViewModel.error.observe(this,Observer {
            FollowIosToast.myToast(this,it)
        })
        homeSearchViewModel.searchHot.observe(this, Observer {
            // Replaces, so a screen made again with the kept list and a new response shows each
            // item once.
            homeSearchHotAdapter.replaceList(it)
        })
        homeSearchViewModel.searchMatch.observe(this,Observer{
            homeMatchAdapter.replaceList(it)
        })
        // Empty history hides both the header row and the list. The adapter is refreshed only when
        // there is something to show.
        homeSearchViewModel.historyArr.observe(this,Observer {
            if(it.isEmpty()){
                ll_search_history.visibility = View.GONE
                rc_search_history.visibility = View.GONE
            }else{
                ll_search_history.visibility = View.VISIBLE
                rc_search_history.visibility = View.VISIBLE
                homeSearchHistoryAdapter.replaceList(it)
            }
        })
    }

    private fun setUp() {
        // Reads the comma-joined string written in onPause. An empty string means no history.
        val historyStr = SPUtils.decodeString("SEARCH_HISTORY")!!
        if (historyStr.length > 0) {
            for (searchKey in historyStr.split(",")) {
                historyArray.add(searchKey)
                homeSearchViewModel.setHistoryArray(historyArray)
            }
        }
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rc_search_history.layoutManager = flexboxLayoutManager
        homeSearchHistoryAdapter = HomeSearchHistoryAdapter(this)
        rc_search_history.adapter = homeSearchHistoryAdapter
        // Results arrive through the searchHot observer registered afterwards in setUpData.
        homeSearchViewModel.getSearchHot(1)
    }

    private fun showSoftInput(activity: Activity, et: EditText) {
        et.isFocusable = true
        et.isFocusableInTouchMode = true
        et.requestFocus()
        // Asks the window to keep the keyboard shown once the box has focus.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        UACountUtil.NewCountBtn("HX_100101", "HX_1001", "2", "", "", "3")
    }

    override fun onPause() {
        super.onPause()
        // History is stored only when the activity is finishing, not on every pause.
        if (isFinishing) {
            //保存历史搜索
            val sb = StringBuffer()
            if (historyArray.size > 0) {
                for (data in historyArray) {
                    sb.append(data).append(",")
                }
                // Removes the trailing comma, so [a, b] is written as "a,b". An empty list writes
                // an empty string, which setUp reads back as no history.
                sb.deleteCharAt(sb.length - 1)
            }
            SPUtils.encode("SEARCH_HISTORY", sb.toString())
        }
    }
}
