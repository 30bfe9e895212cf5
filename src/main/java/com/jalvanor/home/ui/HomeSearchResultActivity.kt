/*
 * Shows search results for a key passed in the intent, lets the user search again and offers live
 * match suggestions while typing. onCreate sets the order: layout, ARouter filling searchKey,
 * building views and adapters, the first search, attaching observers, then wiring listeners.
 * HomeSearchViewModel.searchResult feeds the result list and the empty view, and searchMatch feeds
 * the suggestion list rc_sug. Typing requests matches and shows rc_sug; submitting or tapping a
 * suggestion hides rc_sug and requests page 1 of results.
 */
package com.jalvanor.home.ui

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.home.adapter.HomeSearchMatchAdapter
import com.jalvanor.home.adapter.HomeSearchResultAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeSearchResultActivity : BaseActivity() {
    private val homeSearchViewModel by viewModel<HomeSearchViewModel>()

    private lateinit var homeSearchResultAdapter: HomeSearchResultAdapter
    private lateinit var homeMatchAdapter: HomeSearchMatchAdapter

    private lateinit var tvCancel: TextView

    // Filled from the "searchkey" intent extra by the ARouter injector
    @JvmField
    var searchKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_search_result_activity)
        // This must run before initView and setUp, because both read searchKey. Without it, the
        // edit text and the first search would use the empty default.
        ARouter.getInstance().inject(this)
        initView()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView() {
        tvCancel = findViewById(R.id.tv_cancel)
        val context = this@HomeSearchResultActivity

        val linearLayoutManager = LinearLayoutManager(context)
        homeSearchResultAdapter = HomeSearchResultAdapter(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rc_result).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rc_result).adapter = homeSearchResultAdapter

        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(
            ResourcesUtils.getDrawable(
                context,
                R.drawable.home_line_e8e8e8
            )
        )
        findViewById<RecyclerView>(R.id.rc_result).addItemDecoration(decoration)

        findViewById<com.jalvanor.core.view.clearEditText.ClearEditText>(R.id.et_search).setText(
            searchKey
        )

        // The view model builds the suggestion adapter for rc_sug. The reference is kept so the
        // observer in setUpData and the click handler in setListener can reach it.
        homeMatchAdapter = homeSearchViewModel.initMatchAdapter(
            context,
            findViewById<RecyclerView>(R.id.rc_sug)
        )
    }


    private fun setUp() {
        // The first search uses the intent's key at page 1 and is sent even when the key is empty.
        homeSearchViewModel.getSearchResult(searchKey, 1)
    }

    private fun setUpData() {
        // Each emission replaces the whole list, so every page-1 request shows only the rows of
        // that one response.
        homeSearchViewModel.searchResult.observe(this, { t ->

            if (t.isEmpty()) {
                // On an empty result the empty view is shown and the last search's rows go.
                findViewById<LinearLayout>(R.id.ll_search_empty).visibility = View.VISIBLE
                homeSearchResultAdapter.replaceList(t)
            } else {
                findViewById<LinearLayout>(R.id.ll_search_empty).visibility = View.GONE
                homeSearchResultAdapter.replaceList(t)
            }
        })

        homeSearchViewModel.searchMatch.observe(this, { t ->
            homeMatchAdapter.replaceList(t)
        })
    }

    private fun setListener() {

        tvCancel.setOnClickListener {
            finish()
        }

        findViewById<com.jalvanor.core.view.clearEditText.ClearEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<RecyclerView>(R.id.rc_sug).visibility == View.VISIBLE)
                    findViewById<RecyclerView>(R.id.rc_sug).visibility = View.GONE
                // This local shadows the searchKey field, so the field keeps the intent's key
                // while the typed text is searched.
                val searchKey: String =
                    findViewById<com.jalvanor.core.view.clearEditText.ClearEditText>(R.id.et_search).text.toString()
                homeSearchViewModel.getSearchResult(searchKey, 1)
            }

            false
        }


        findViewById<com.jalvanor.core.view.clearEditText.ClearEditText>(R.id.et_search).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    // The suggestions are hidden only when nothing was inserted at offset 0, as
                    // when text is cleared from the start. Any other edit shows rc_sug and
                    // requests page 1 of matches for the full text. For example, deleting "b" from
                    // "ab" gives start 1 and count 0, which fetches matches for "a". Deleting "a"
                    // gives start 0 and count 0, which hides the suggestions even though "b"
                    // remains.
                    if (start == 0 && count == 0) {
                        if (findViewById<RecyclerView>(R.id.rc_sug).visibility == View.VISIBLE)
                            findViewById<RecyclerView>(R.id.rc_sug).visibility = View.GONE
                    } else {
                        if (findViewById<RecyclerView>(R.id.rc_sug).visibility == View.GONE) {
                            findViewById<RecyclerView>(R.id.rc_sug).visibility = View.VISIBLE
                        }
                        homeSearchViewModel.getSearchMatch(s.toString(), 1)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

        // Tapping a suggestion hides the list and searches for the tapped value, but the edit text
        // keeps whatever was typed.
        homeMatchAdapter.onClick = {
            if (findViewById<RecyclerView>(R.id.rc_sug).visibility == View.VISIBLE)
                findViewById<RecyclerView>(R.id.rc_sug).visibility = View.GONE
            homeSearchViewModel.getSearchResult(it, 1)
        }

    }

    private fun hideSoftInput(activity: Activity, editText: EditText) {
        editText.isFocusable = false
    }


}
