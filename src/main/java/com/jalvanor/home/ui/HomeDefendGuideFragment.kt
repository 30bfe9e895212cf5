/*
 * Shows one page of a defend guide: a vertical list of articles and a grid of aspect items, both
 * filled from DefendGuideViewModel for the fence code passed in the arguments. setArguments must
 * run before the view is made, because initView reads position and setUp reads fenceCode.
 * onViewCreated builds the lists, asks the view model for articles and the focus aspect, then
 * registers observers that fill the adapters when results arrive. refreshAspect lets a caller
 * redraw the aspect grid once it exists.
 */
package com.jalvanor.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.home.adapter.DefendArticleAdapter
import com.jalvanor.home.adapter.DefendAspectAdapter

import kotlinx.android.synthetic.main.home_defend_guide_fragment.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeDefendGuideFragment : BaseFragment() {

    private val defendGuideViewModel by viewModel<DefendGuideViewModel>()
    /**
     * Set only in setArguments; as a lateinit, reading it in setUp before that call throws.
     */
    private lateinit var fenceCode: String
    /**
     * Stays 0 unless setArguments supplies a value.
     */
    private var position = 0
    private lateinit var defendArticleAdapter: DefendArticleAdapter
    /**
     * Null until the first aspect emission, so refreshAspect does nothing before then.
     */
    private var defendAspectAdapter: DefendAspectAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.home_defend_guide_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // setUp only starts the requests. Results reach the adapters through the observers
        // registered next, and LiveData hands any value it already holds to a new observer.
        setUp()
        setUpData()
        setListener()
    }

    private fun setListener() {

    }

    private fun initView() {

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // The !! throws if the fragment has no context, so this must run while it is attached.
        defendArticleAdapter = context?.let { DefendArticleAdapter(it) }!!
        requireView().rc_defend_article.layoutManager = linearLayoutManager
        requireView().rc_defend_article.adapter = defendArticleAdapter
        val mDivider = DividerItemDecoration(context,DividerItemDecoration.VERTICAL)
        mDivider.setDrawable(ResourcesUtils.getDrawable(context,R.drawable.home_line_ffffff))
        requireView().rc_defend_article.addItemDecoration(mDivider)

        // Alternate the card background by page position
        if(position%2==0){
            requireView().ll_back.setBackgroundResource(R.drawable.home_cor8_faebea)
        }else{
            requireView().ll_back.setBackgroundResource(R.drawable.home_cor8_e7dff4)
        }


    }

    private fun setUp() {
        defendGuideViewModel.getArticleScenes(fenceCode, "pit_guide_list")
        defendGuideViewModel.getFocusAspect(fenceCode)
    }

    private fun setUpData() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment lives on.
        defendGuideViewModel.artScenes.observe(viewLifecycleOwner,  Observer {
            // Each emission replaces the list, so a view made again with the kept list and a new
            // response shows each article once.
            defendArticleAdapter.replaceList(it)

        })

        defendGuideViewModel.aspect.observe(viewLifecycleOwner, Observer {

            requireView().tv_title.text = it.title
            // The span count is the number of contents, but at least 1. Four contents give one row
            // of four columns, and an empty list gives one column instead of a zero span.
            val gridLayoutManager = GridLayoutManager(
                context, it.contents.size.coerceAtLeast(1)
            )
            gridLayoutManager.orientation = GridLayoutManager.VERTICAL
            requireView().rc_defend_aspect.layoutManager = gridLayoutManager
            // A fresh adapter is made on each emission, so appending the contents never stacks
            // them on items from an earlier emission.
            defendAspectAdapter = DefendAspectAdapter(context!!)
            requireView().rc_defend_aspect.adapter = defendAspectAdapter
            defendAspectAdapter?.addListAtEnd(it.contents)

        })

    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        fenceCode= args?.getString("fenceCode").toString()
        // The !! means args must be non-null whenever this is called.
        position= args?.getInt("position")!!

    }

    /**
     * Only redraws the rows the adapter already has; it fetches nothing.
     */
    fun refreshAspect(){
        defendAspectAdapter?.notifyDataSetChanged()
    }
}
