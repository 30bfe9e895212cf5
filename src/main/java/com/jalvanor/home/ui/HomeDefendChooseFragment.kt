/*
 * Shows a vertical list of articles for the fence code passed in the fragment's arguments.
 * setArguments stores the code before any view exists. onViewCreated then builds the list, asks
 * DefendGuideViewModel for the "pit_precautions_list" scene of that code, and observes artScenes
 * so the adapter is refilled on each emission. setArguments must run before the view is created,
 * or reading the lateinit fenceCode throws.
 */
package com.jalvanor.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.home.model.Article
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.home.adapter.DefendArticleAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeDefendChooseFragment: BaseFragment() {
    private lateinit var defendArticleAdapter: DefendArticleAdapter
    private lateinit var fenceCode:String
    /**
     * Koin ties this ViewModel to the fragment, not its view, so it outlives a view that is
     * destroyed and rebuilt.
     */
    private val defendGuideViewModel by viewModel<DefendGuideViewModel>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_defend_choose_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // This runs from onViewCreated, while the fragment is attached, so context is set here.
        defendArticleAdapter = DefendArticleAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.rc_choose_article).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rc_choose_article).adapter = defendArticleAdapter
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ResourcesUtils.getDrawable(context, R.drawable.home_line_ffffff))
        requireView().findViewById<RecyclerView>(R.id.rc_choose_article).addItemDecoration(itemDecoration)
        // With nested scrolling off, the list does not scroll itself inside a scrolling parent.
        // The parent moves it as a whole.
        requireView().findViewById<RecyclerView>(R.id.rc_choose_article).isNestedScrollingEnabled = false
    }

    private fun setUp() {
        // Each newly created view sends a fresh request with the stored fence code.
        defendGuideViewModel.getArticleScenes(fenceCode, "pit_precautions_list")
    }

    private fun setUpData() {
        // Binding to viewLifecycleOwner ends delivery when the view is destroyed, so rebuilt views
        // don't pile up observers.
        defendGuideViewModel.artScenes.observe(viewLifecycleOwner, object : Observer<List<Article>> {
            override fun onChanged(it: List<Article>) {
                // Each emission replaces the list, so a view made again with the kept list and a
                // new response shows each article once.
                defendArticleAdapter.replaceList(it)
            }
        })
    }

    private fun setListener() {

    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A null bundle or a missing key gives the text "null", because toString on null returns
        // "null". The request then uses "null" as the fence code instead of failing.
        fenceCode = args?.getString("fenceCode").toString()
    }
}
