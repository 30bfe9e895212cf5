/*
 * Builds the home screen: once its view exists, it configures pull-to-refresh, asks two view
 * models for a banner, a corner image, an icon grid, vote cards and hot searches, and fills each
 * widget from the LiveData it observes. Login-state emissions reload the vote cards and the
 * article categories. Each category set rebuilds the tab strip and a ViewPager2 of
 * HomeTouTiaoFragment pages. fragmentList and chosePosition are shared by the category observer,
 * the tab listener and scrollTop. Resume and pause each record a count event, and resume also
 * refetches the notice flag and the vote cards.
 */
package com.jalvanor.home.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.home.adapter.HomeGoldRingAdapter
import com.jalvanor.home.adapter.ImageAdapter
import com.jalvanor.home.adapter.SearchHotAdapter
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.openad.utils.OpAdUtil
import com.jalvanor.option.adapter.OptionAdapter
import com.jalvanor.option.utils.OpenPkUtil
import com.jalvanor.option.utils.StartSnapHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.stx.xmarqueeview.XMarqueeView
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.lanmevel.uamodule.util.UACountUtil
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.math.abs

class HomeFragment : BaseFragment() {

    /**
     * Created once in initView and kept across pklist emissions, so the optionData observer can
     * replace a single card in the list that the pklist observer last gave it.
     */
    internal lateinit var optionAdapter: OptionAdapter
    internal val homeFragmentViewModel by lazy {
        getViewModel<HomeFragmentViewModel>()
    }
    private val homeSearchViewModel by lazy {
        getViewModel<HomeSearchViewModel>()
    }

    /**
     * Read on each vote tap; a null or empty token sends the user to login instead of voting.
     */
    private val tokenLocalDataSource: AuthTokenLocalDataSource by lazy {
        getKoin().rootScope.get<AuthTokenLocalDataSource>()
    }
    private var pageIndex = 1

    private lateinit var hangingResource:ResourceData


    /**
     * Index of the selected category tab. The tab listener sets it, and it is reset to 0 whenever
     * categories are rebuilt; scrollTop uses it to pick the page from fragmentList.
     */
    private var chosePosition: Int = 0

    /**
     * Set from outside; called with true when the app bar is fully collapsed and false otherwise,
     * on every offset change.
     */
    var showTop: ((Boolean) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    /**
     * initView must run before setUpData, because the pklist and optionData observers use
     * optionAdapter, which initView creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()
        initView()
        setUp()
        setUpData()
        setListener()
    }


    private fun initView(){

        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // The vote cards scroll sideways; the pklist observer later gives this list its adapter
        // and snap helper.
        requireView().findViewById<RecyclerView>(R.id.rc_pk_vlayout).layoutManager = linearLayoutManager
        optionAdapter = OptionAdapter(requireContext())

    }
    private fun setUp(){

        // Each string names the resource slot the view model fetches, and the results arrive
        // through the observers in setUpData. Categories are not requested here; they load on
        // login-state emissions and on pull-to-refresh.
        homeFragmentViewModel.getBanner("xlkp_index_banner")
        homeFragmentViewModel.getHanging("xlkp_index_hanging_corner")
        homeFragmentViewModel.getGoldRing("xlkp_index_circle")
        homeSearchViewModel.getSearchHot(1)
    }

    private fun setUpData(){
        // Each emission builds a fresh adapter and indicator and reconfigures the banner. A tap
        // records a count with the item's id and opens the item through OpAdUtil.
        homeFragmentViewModel.banner.observe(this) {
            val homeBannerAdapter = ImageAdapter(requireContext(),24)
            val indicatorView = IndicatorView(requireContext()).apply {
                setIndicatorColor(ResourcesUtils.getColor(requireContext(),R.color.home_80ffffff))
                setIndicatorSelectorColor(ResourcesUtils.getColor(requireContext(),R.color.core_ffffff))
            }
            requireView().findViewById<Banner>(R.id.banner_home).setAutoPlay(true)
                    .setIndicator(indicatorView)
                    .setOrientation(RecyclerView.HORIZONTAL)
                    .setPagerScrollDuration(800)
                    .setRoundCorners(24f)
            homeBannerAdapter.addData(it)
            requireView().findViewById<Banner>(R.id.banner_home).setAdapter(homeBannerAdapter)
            homeBannerAdapter.onClickPk = {
                UACountUtil.NewCountBtn("HX_1003","HX_10","1","",it.id.toString(),"1")
                OpAdUtil.openAd(it,null,requireContext())

            }
        }

        homeFragmentViewModel.goldring.observe(this) {


            // Four columns, filled row by row, so 10 items give rows of 4, 4 and 2. A new adapter
            // replaces the old one on each emission.
            val rcOrderGrid = GridLayoutManager(requireContext(),4)
            rcOrderGrid.orientation = GridLayoutManager.VERTICAL
            requireView().findViewById<RecyclerView>(R.id.rc_goldring_vlayout).layoutManager = rcOrderGrid
            requireView().findViewById<RecyclerView>(R.id.rc_goldring_vlayout).adapter=  HomeGoldRingAdapter(requireContext()).apply {
                replaceList(it)
            }
        }
        homeFragmentViewModel.pklist.observe(this) {

            requireView().findViewById<RecyclerView>(R.id.rc_pk_vlayout).adapter =  optionAdapter
            optionAdapter.replaceList(it)

            // Callbacks are reassigned on every emission. When there is a token, pkPosition is
            // stored before getPkVote, so the optionData observer replaces the card at that
            // position with the reply.
            optionAdapter.onClickPk = { position, id, topicId ->
                UACountUtil.NewCountBtn("HX_1006","HX_10","1","",topicId,"1")
                val authToken = tokenLocalDataSource.authToken
                if (authToken.isNullOrEmpty()){
                    LoginUtil.initLogin(requireContext())
                }else{
                    homeFragmentViewModel.pkPosition = position
                    homeFragmentViewModel.getPkVote(id,topicId)
                }

            }
            optionAdapter.openPk = {
                UACountUtil.NewCountBtn("HX_1009","HX_10","1","",it,"1")
                OpenPkUtil.openPk(it,requireContext())
            }

            optionAdapter.votePk = {
                UACountUtil.NewCountBtn("HX_1007","HX_10","1","",it,"1")
                OpenPkUtil.openPk(it,requireContext())
            }

            optionAdapter.commentPk = {
                UACountUtil.NewCountBtn("HX_1008","HX_10","1","",it,"1")
                OpenPkUtil.openPk(it,requireContext())
            }
            // SnapHelper.attachToRecyclerView throws if the list already has a fling listener, and
            // this observer attaches a new StartSnapHelper on every emission, so the previous one
            // is cleared first.
            requireView().findViewById<RecyclerView>(R.id.rc_pk_vlayout).onFlingListener = null
            requireView().findViewById<RecyclerView>(R.id.rc_pk_vlayout).addOnScrollListener(object :RecyclerView.OnScrollListener(){})
            StartSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rc_pk_vlayout))

        }

        homeFragmentViewModel.optionData.observe(this){
            // Relies on pkPosition still holding the position of the card that was voted on.
            optionAdapter.replaceItem(it,homeFragmentViewModel.pkPosition)
        }
        homeFragmentViewModel.hanging.observe(this){
            // Only the first entry is used; a null or empty list leaves the image as it was.
            // hangingResource is assigned here, and the click listener in setListener reads it.
            if (!it.isNullOrEmpty()){
                requireView().findViewById<ImageView>(R.id.img_hanging).visibility = View.VISIBLE
                GlideUtils.loadImageView(requireContext(),it[0].imgUrl,requireView().findViewById(R.id.img_hanging))
                hangingResource = it[0]
            }



        }

        homeSearchViewModel.searchHot.observe(this){
            // An empty list keeps whatever marquee adapter is already set.
            if (it.isNotEmpty()){
                val searchHotAdapter = SearchHotAdapter(requireContext(), it)
                requireView().findViewById<XMarqueeView>(R.id.tv_search_hot).setAdapter(searchHotAdapter)
            }

        }

        // Every login-state emission reloads the vote cards. setListener registers a second
        // observer on the same source, and that one reloads the categories.
        MutableUtils.isLogin().observe(this) {
            homeFragmentViewModel.getPkList("2")
        }
        homeFragmentViewModel.artCategory.observe(this){
            // A failed request ends the refresh, and the categories shown stay.
            if (it == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
                return@observe
            }
            var tabList = java.util.ArrayList<String>()
            // Tabs from an earlier emission are removed along with every selection listener,
            // including the mediator's and the one initTabLayout added, so listeners do not pile
            // up when the tabs are rebuilt.
            if (requireView().findViewById<TabLayout>(R.id.tab_home).tabCount>0){
                requireView().findViewById<TabLayout>(R.id.tab_home).removeAllTabs()
                requireView().findViewById<TabLayout>(R.id.tab_home).clearOnTabSelectedListeners()
                requireView().findViewById<ViewPager2>(R.id.vp_home_toutiao).adapter!!.notifyItemMoved(0,requireView().findViewById<ViewPager2>(R.id.vp_home_toutiao).adapter!!.itemCount-1)
            }
            if (fragmentList.size>0){
                fragmentList.clear()
            }
            // The new pager starts on its first page, where the mediator selects the first tab.
            chosePosition = 0

            // Each category becomes one tab title and one page that receives the category's codes
            // as arguments. Three categories give three tabs and three pages in the same order, so
            // tabList[i] labels fragmentList[i].
            it.forEach { _data ->
                tabList.add(_data.name)
                var  bundle = Bundle().apply {
                    putString("fenceCode",_data.code)
                    putString("instanceCode",_data.instanceCode)
                    putString("scenesCode",_data.scenesCode)
                }
                fragmentList.add(HomeTouTiaoFragment().apply {
                    arguments = bundle
                })
            }

            // A new adapter is built on every emission. Its pages come from fragmentList, which
            // was just rebuilt, and are this fragment's children.
            requireView().findViewById<ViewPager2>(R.id.vp_home_toutiao).adapter = object : FragmentStateAdapter(this) {

                // 获取界面
                override fun createFragment(position: Int): Fragment {
                    return fragmentList[position]
                }

                // 返回页面个数
                override fun getItemCount(): Int {
                    return fragmentList.size
                }
            }

            // Keeps pages within three positions of the current one alive, so switching among
            // nearby categories does not recreate them.
            requireView().findViewById<ViewPager2>(R.id.vp_home_toutiao).offscreenPageLimit =3
            // On attach, the mediator creates one tab per page and takes each tab's text from
            // tabList. initTabLayout must run after this, since it styles tabs that exist only
            // once the mediator has filled the strip.
            TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tab_home), requireView().findViewById<ViewPager2>(R.id.vp_home_toutiao)) { tab, position -> tab.text = tabList[position]}.attach()

            val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_home)
            initTabLayout(tabList, tabLayout)
            // Ends the pull-to-refresh as successful once the new tabs are in place.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        }

        homeFragmentViewModel.goodImport.observe(this){
            // The notice dot shows only while the reply reports a new notice.
            if (it.hasNewNotice){
                requireView().findViewById<View>(R.id.view_goods).visibility = View.VISIBLE
            }else{
                requireView().findViewById<View>(R.id.view_goods).visibility = View.GONE
            }
        }

    }

    internal  var fragmentList = java.util.ArrayList<HomeTouTiaoFragment>()

     /**
      * Gives each tab the custom layout and its title. Tab 0 gets the selected look (indicator
      * shown, 21sp bold) because it is already selected before this listener is added. After that,
      * the listener gives the selected tab this look and records chosePosition, and it turns an
      * unselected tab back to 16sp normal with its indicator hidden.
      */
     fun initTabLayout(tabImportant: java.util.ArrayList<String>, mTabLayout: TabLayout) {
        //设置自定义tab
        for (i in 0 until tabImportant.size) {
            val tab = mTabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.home_tab_toutiao_item)
            val tv_toutiao = tab?.customView?.findViewById<TextView>(R.id.tv_toutiao)
            val view_home = tab?.customView?.findViewById<View>(R.id.view_toutiao)
            tv_toutiao?.text = tabImportant[i]
            if (i==0){
                view_home?.visibility = View.VISIBLE
                tv_toutiao?.textSize = 21f
                tv_toutiao?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val view_home= tab.customView
                chosePosition=tab.position
                // A tab may lack the custom view, so it is inflated first and the lookups below
                // then find their views.
                if (view_home == null) {
                    tab.setCustomView(R.layout.home_tab_toutiao_item)
                }
                val tv_toutiao = tab.customView?.findViewById<TextView>(R.id.tv_toutiao)
                val view_toutiao = tab.customView?.findViewById<View>(R.id.view_toutiao)
                view_toutiao?.visibility = View.VISIBLE
                tv_toutiao?.textSize = 21f
                tv_toutiao?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.home_tab_toutiao_item)
                }
                val tv_toutiao = tab.customView?.findViewById<TextView>(R.id.tv_toutiao)
                val view_toutiao = tab.customView?.findViewById<View>(R.id.view_toutiao)
                view_toutiao?.visibility = View.GONE
                tv_toutiao?.textSize = 16f
                tv_toutiao?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
    private fun setListener(){


        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            UACountUtil.NewCountBtn("HX_1001","HX_10","1","","","1")
            ARouter.getInstance().build("/home/search").navigation()
        }
        requireView().findViewById<ImageView>(R.id.img_message).setOnClickListener {
            UACountUtil.NewCountBtn("HX_40","HX_40","0","1","","2")
            MutableUtils.setGoHome(3)
        }
        // Refresh refetches the vote cards, banner, icon grid and categories, but not the corner
        // image or hot searches. Only the artCategory observer stops the spinner, whether the
        // reply succeeds or is null.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex =1
                homeFragmentViewModel.getPkList("2")
                homeFragmentViewModel.getBanner("xlkp_index_banner")
                homeFragmentViewModel.getGoldRing("xlkp_index_circle")
                homeFragmentViewModel.getArticleCategory("education_dry_goods_list")
            }

        })


        requireView().findViewById<ImageView>(R.id.img_hanging).setOnClickListener {
            UACountUtil.NewCountBtn("HX_1012","HX_10","1","",hangingResource.id.toString(),"1")
            OpAdUtil.openAd(hangingResource,null,context)
        }


        requireView().findViewById<AppBarLayout>(R.id.home_appbar).addOnOffsetChangedListener (object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when the bar is fully expanded and becomes more negative as
                // it collapses. With a scroll range of 300, an offset of -300 reports true and
                // -120 reports false.
                val abs = abs(verticalOffset)
                if (abs >= appBarLayout.totalScrollRange) {
                    showTop?.invoke(true)
                } else {
                    showTop?.invoke(false)
                }
            }

        })


        // Categories are requested here on each login-state emission, and again on
        // pull-to-refresh.
        MutableUtils.isLogin().observe(this){
            Log.d("islogin",it.toString())
            homeFragmentViewModel.getArticleCategory("education_dry_goods_list")
        }


    }

    private fun initRefreshLayout(){
        // Pull-to-refresh is enabled, and touches on the content are blocked while a refresh runs.
        // Automatic load-more and load-more on a short list are turned off.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            setEnableLoadMoreWhenContentNotFull(false)//内容不满一页时是否可以上拉加载更多
            setDisableContentWhenLoading(false)
            setEnableRefresh(true)//是否启用下拉刷新功能
            setEnableAutoLoadMore(false)
            setFooterTriggerRate(1f)
            setEnableScrollContentWhenLoaded(true)//是否在加载完成时滚动列表显示新的内容
            setDisableContentWhenRefresh(true)
            setEnableNestedScroll(true)//是否启用嵌套滚动
            isFocusableInTouchMode = true
        }
    }

    /**
     * Expands the app bar, then asks the currently selected category page, if the categories have
     * come, to scroll to its top.
     */
    fun scrollTop() {
        requireView().findViewById<AppBarLayout>(R.id.home_appbar).setExpanded(true)
        fragmentList.getOrNull(chosePosition)?.scrollTop()
    }



    /**
     * Each resume records a count event and refetches the notice flag and the vote cards.
     */
    override fun onResume() {
        super.onResume()
        UACountUtil.NewCountBtn("HX_10","HX_10","0","","","2")
        homeFragmentViewModel.getGoodImport()
        homeFragmentViewModel.getPkList("2")

    }

    /**
     * Records the pause event that pairs with the one sent in onResume.
     */
    override fun onPause() {
        super.onPause()
        UACountUtil.NewCountBtn("HX_10","HX_10","0","","","3")
    }

}
