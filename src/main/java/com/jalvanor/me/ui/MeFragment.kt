/*
 * Shows the user's profile page: a header with nickname, avatar, intro and interaction counts, a
 * grid of service entries, and a tabbed list of the user's own content. onViewCreated builds
 * adapters before the observers that use them, sets up load-more, requests services and
 * categories, then wires clicks. Tab 0 shows the whole Q&A list; each later tab maps to one
 * category and pages its posts through pagerIndex and dictValue. The tab, load-more, error and
 * login callbacks all read or reset that paging state, and rc_publish swaps between three adapters
 * by tab.
 */
package com.jalvanor.me.ui

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.jalvanor.api.home.model.FirstCategory
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.interceptor.LoginNavigationCallbackImpl
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.me.R
import com.jalvanor.me.adapter.MeHotTopicAdapter
import com.jalvanor.me.adapter.MePkRingAdapter
import com.jalvanor.me.adapter.MeQuestionAdapter
import com.jalvanor.me.adapter.MeServiceAdapter
import com.lanmevel.uamodule.util.UACountUtil

import kotlinx.android.synthetic.main.me_fragment.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MeFragment : BaseFragment() {

    /**
     * Created through Koin on first access, which is the setUp call in onViewCreated; every
     * observer and request in this fragment goes through this one instance.
     */
    private val meViewModel by lazy { getViewModel<MeViewModel>() }
    /**
     * Category list behind tabs 1 and up: tab position p reads mSysList[p-1]. Because it is
     * lateinit, reading it before the syslist observer has run throws.
     */
    private lateinit var mSysList: List<FirstCategory>
    /**
     * One-based page of the current category's posts. It goes up on load-more, back down on a
     * load-more error, and back to 1 on tab change or logout.
     */
    private var pagerIndex = 1
    /**
     * dictValue of the selected category, sent with every post-content request. It is also
     * compared with the first category's value to pick the adapter.
     */
    private var dictValue = "1"
    /**
     * Index of the selected tab. 0 means the Q&A tab, and the login observer uses it to decide
     * which list to reload.
     */
    private var choseTab = 0
    private var choseCategory:FirstCategory?=null

    private lateinit var meServiceAdapter: MeServiceAdapter
    private lateinit var hotTopicAdapter: MeHotTopicAdapter
    private lateinit var pkRingAdapter: MePkRingAdapter
    private lateinit var meQuestionAdapter: MeQuestionAdapter


    /*--------------------------------------------------------------------------------------------*/
    /**
     * Lifecycle fun
     */
    /*--------------------------------------------------------------------------------------------*/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.me_fragment, container, false)
    }

    /**
     * The order matters: initView must run before setUpData, because the observers write to the
     * lateinit adapters it creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()

    }


    private fun initView() {
        // Service entries are laid out four per row.
        val manager = GridLayoutManager(requireContext(), 4)
        manager.orientation = RecyclerView.VERTICAL
        rc_service.layoutManager = manager
        meServiceAdapter = MeServiceAdapter(requireContext())
        rc_service.adapter = meServiceAdapter
        // rc_publish gets a layout manager here but no adapter. The post and Q&A observers attach
        // hotTopicAdapter, pkRingAdapter or meQuestionAdapter each time data arrives.
        val publishManager = LinearLayoutManager(requireContext())
        publishManager.orientation = RecyclerView.VERTICAL
        rc_publish.layoutManager = publishManager
        hotTopicAdapter = MeHotTopicAdapter(requireContext())
        pkRingAdapter = MePkRingAdapter(requireContext())
        meQuestionAdapter = MeQuestionAdapter(requireContext())
    }

    private fun setUp() {
        pagerIndex = 1
        meViewModel.getMeService("xlkp_user_center_service")
        meViewModel.getSysList("topicType")

    }

    override fun onResume() {
        super.onResume()
        // Resume and pause are both reported through UACountUtil with the same ids; only the last
        // argument differs.
        UACountUtil.NewCountBtn("HX_30","HX_30","0","","","2")
        // The login state is read again on every resume, so the header matches a login or logout
        // done on another screen.
        val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
        if (isLogin!!) {
            tv_edit.visibility = View.VISIBLE
            ll_interact.visibility = View.VISIBLE
            // The reply arrives in the personalInfo observer, which fills in the nickname, avatar,
            // intro and counts.
            meViewModel.getPersonalInfo(meViewModel.loginLocalDataSource.getUser()?.userId.toString())
        } else {
            // When logged out, the header falls back to the login prompt and the default avatar,
            // and the intro and edit views are hidden.
            tv_nick_name.text = getString(R.string.me_login)
            img_avater.setImageResource(R.mipmap.me_avater_default)
            ll_intro.visibility = View.GONE
            tv_edit.visibility = View.GONE
            ll_interact.visibility = View.GONE

        }

    }

    private fun setUpData() {
        meViewModel.service.observe(viewLifecycleOwner, Observer { result ->
            meServiceAdapter.replaceList(result)
        })
        // A failed load-more ends here and asks for the same page again next time.
        meViewModel.error.observe(viewLifecycleOwner, Observer {
            // The page is stepped back only when a load-more was in progress. For example, if page
            // 3 fails, pagerIndex returns to 2, and the next scroll asks for 3 again.
            if (smartRefreshLayout.isLoading) pagerIndex -= 1
            smartRefreshLayout.finishLoadMore()
        })

        //添加选项卡 默认选第一个
        meViewModel.syslist.observe(viewLifecycleOwner, Observer { result ->
            val arrayList: ArrayList<String> = arrayListOf()
            mSysList = result

            // The fixed Q&A title is placed ahead of the category names, so with three categories
            // there are four tabs, and tab i (i ≥ 1) shows result[i-1].
            arrayList.add("我的问答")
            // A new view gets the held list and then the fresh one: the tabs are built once.
            me_tb_content.removeAllTabs()
            // Listeners are cleared before the tabs are added, so adding them calls none of this
            // fragment's tab callbacks. The first content load comes from the login observer
            // instead.
            me_tb_content.clearOnTabSelectedListeners()

            me_tb_content.addTab(me_tb_content.newTab())
            result.forEach{
                arrayList.add(it.dictName)
                me_tb_content.addTab(me_tb_content.newTab())
            }
            initTabLayout(arrayList,me_tb_content)

        })

        meViewModel.postContet.observe(viewLifecycleOwner,Observer{

            // Page 1 of an empty category swaps the list for the empty view. An empty later page
            // only ends the load-more.
            if (it.resultObj.isEmpty()){
                // The views are switched only when the state changes, so repeated empty or
                // non-empty results leave them as they are; an empty later page keeps the posts.
                if (rc_publish.visibility == View.VISIBLE && pagerIndex == 1){
                    rc_publish.visibility = View.GONE
                    ll_empty.visibility = View.VISIBLE
                }
                smartRefreshLayout.finishLoadMore()
            }else{
                if (rc_publish.visibility == View.GONE){
                    rc_publish.visibility = View.VISIBLE
                    ll_empty.visibility = View.GONE
                }
                // The first category's posts use hotTopicAdapter and every other category uses
                // pkRingAdapter. mSysList must be set by the syslist observer before any post
                // content arrives, and it must not be empty.
                if (dictValue == mSysList[0].dictValue){
                    rc_publish.adapter = hotTopicAdapter
                    if (pagerIndex == 1) {
                        hotTopicAdapter.replaceList(it.resultObj)
                    } else {
                        hotTopicAdapter.addListAtEnd(it.resultObj)
                    }
                }else{
                    rc_publish.adapter = pkRingAdapter
                    if (pagerIndex == 1) {
                        pkRingAdapter.replaceList(it.resultObj)
                    } else {
                        pkRingAdapter.addListAtEnd(it.resultObj)
                    }
                }
                // Once the server reports no next page, load-more stays off until a tab change or
                // a logout calls setNoMoreData(false).
                if (!it.hasNextPage)
                    smartRefreshLayout.setNoMoreData(true)
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }



        })

        //我的问答

        meViewModel.postQA.observe(viewLifecycleOwner,Observer{
            // The Q&A list is not paged: each result replaces the whole list.
            if (it.isEmpty()){
                if (rc_publish.visibility == View.VISIBLE){
                    rc_publish.visibility = View.GONE
                    ll_empty.visibility = View.VISIBLE
                }
            }else{
                if (rc_publish.visibility == View.GONE){
                    rc_publish.visibility = View.VISIBLE
                    ll_empty.visibility = View.GONE
                }
                rc_publish.adapter = meQuestionAdapter
                meQuestionAdapter.replaceList(it)
                // Marking no more data keeps the load-more listener, which only fetches post
                // content, from firing on the Q&A tab after a non-empty list.
                smartRefreshLayout.setNoMoreData(true)
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }

        })


        // Each time the login state is emitted as true, the current tab is reloaded after 500 ms.
        MutableUtils.isLogin().observe(viewLifecycleOwner, Observer {
            Log.d("islogin",it.toString())
            if (it) {
                Handler().postDelayed({
                    if (choseTab == 0) {
                        meViewModel.getPostQA()
                    } else {
                        // This reuses the current pagerIndex. At page 1 the reply replaces the
                        // list; at a higher page the post observer appends it.
                        meViewModel.getPostContent(
                            dictValue,
                            meViewModel.loginLocalDataSource.getUser()?.userId.toString(),
                            pagerIndex
                        )
                    }
                },500)
            } else {
                // After logout the list is hidden and the empty view is shown; paging starts over.
                pagerIndex = 1
                smartRefreshLayout.setNoMoreData(false)
                hotTopicAdapter.removeAll()
                rc_publish.visibility = View.GONE
                ll_empty.visibility = View.VISIBLE
            }
        })

        meViewModel.personalInfo.observe(viewLifecycleOwner, Observer {
            tv_nick_name.text = it?.nickName

            // When there is no portrait, the avatar is left as it was, which after a logout is the
            // default image.
            if (!it?.portrait.isNullOrEmpty()) {
                GlideUtils.loadImageView(requireContext(), it?.portrait!!, img_avater)
            }
            ll_intro.visibility = View.VISIBLE
            // An empty summary shows the placeholder intro text instead of a blank line.
            if (!it?.summary.isNullOrEmpty()) {
                tv_intro.text = it?.summary
            } else {
                tv_intro.text =
                    ResourcesUtils.getString(requireContext(), R.string.me_intro_empty)
            }
            tv_fans_count.text = it!!.interactData.fansNum.toString()
            tv_attention_count.text = it.interactData.followNum.toString()
            tv_praise_count.text = it.interactData.praisedNum.toString()

        })
    }

    /**
     * Gives each tab a custom title view and styles tab 0 as selected, then adds the listener.
     * From then on, selection restyles the tabs and loads their content. tabList must hold as many
     * entries as the layout has tabs.
     */
    private fun initTabLayout(tabList: ArrayList<String>,tabLayout: TabLayout) {
        for (i in 0 until tabList.size) {
            val tab = tabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.me_publish_tablayout_item)
            val tabView = tab?.customView
            val tabFileTitle: TextView? = tabView?.findViewById(R.id.tv_tab_article_category)
            tabFileTitle?.text = tabList[i]
            if (i == 0) {
                tabFileTitle?.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.core_ffffff
                    )
                )
                tabFileTitle?.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.me_cor200_ee4055
                    )

            }
        }
        tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                var customView: View? = tab?.customView
                // A tab may not have a custom view yet, so one is inflated before restyling, just
                // as onTabSelected does.
                if (customView == null) {
                    tab?.setCustomView(R.layout.me_publish_tablayout_item)
                    customView = tab?.customView
                }
                val textView: TextView = customView!!.findViewById(R.id.tv_tab_article_category)
                textView.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.detail_666666
                    )
                )
                textView.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.me_cor200_999999_stroke
                    )

            }

            // Switches the newly selected tab to the white-on-red style, resets paging, and loads
            // that tab's content through selectTab.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                var customView: View? = tab?.customView
                if (customView == null) {
                    tab?.setCustomView(R.layout.me_publish_tablayout_item)
                    customView = tab?.customView
                }
                val textView: TextView = customView!!.findViewById(R.id.tv_tab_article_category)
                textView.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.core_ffffff
                    )
                )
                textView.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.me_cor200_ee4055
                    )
                // The page is reset so that the first response for the newly selected tab replaces
                // the old list instead of appending to it, and it may load more again.
                pagerIndex = 1
                smartRefreshLayout.setNoMoreData(false)
                selectTab(tab?.position!!)
            }
        })



    }

    /**
     * Position 0 loads the Q&A list. Any other position loads that category's posts. For example,
     * position 2 selects mSysList[1], stores its dictValue, and requests page pagerIndex, which
     * the tab listener has just set to 1.
     */
    private fun selectTab(position: Int) {
        choseTab = position
        if (position == 0){
            meViewModel.getPostQA()
        }else{
            choseCategory = mSysList[position-1]
            dictValue = choseCategory!!.dictValue
            meViewModel.getPostContent(dictValue, meViewModel.loginLocalDataSource.getUser()?.userId.toString(), pagerIndex)
        }

    }

    private fun setListener() {
        // Tapping the nickname starts login only when the stored state says logged out. When
        // logged in it does nothing.
        tv_nick_name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
                if (!isLogin!!) {
                    LoginUtil.initLogin(requireContext())
                }
            }
        })
        tv_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UACountUtil.NewCountBtn("HX_300901","HX_3009","1","","","1")
                // Only the profile-center route passes a LoginNavigationCallbackImpl; the fans and
                // follow routes navigate without a callback.
                ARouter.getInstance().build("/me/center").withString("userId",meViewModel.loginLocalDataSource.getUser()?.userId.toString())
                    .navigation(context, context?.let { LoginNavigationCallbackImpl(it) })
            }
        })
        ll_fans.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UACountUtil.NewCountBtn("HX_300904","HX_3009","1","","","1")
                ARouter.getInstance().build("/me/fans").withString("userId",meViewModel.loginLocalDataSource.getUser()?.userId.toString())
                    .navigation()
            }
        })
        ll_follow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UACountUtil.NewCountBtn("HX_300905","HX_3009","1","","","1")
                ARouter.getInstance().build("/me/follow/").withString("userId",meViewModel.loginLocalDataSource.getUser()?.userId.toString())
                    .navigation()
            }
        })
        // Every load-more asks for the next page of the current category's posts. The post
        // observer appends it, because pagerIndex is now above 1.
        smartRefreshLayout.setOnLoadMoreListener {
            pagerIndex += 1
            meViewModel.getPostContent(dictValue,meViewModel.loginLocalDataSource.getUser()?.userId.toString(),pagerIndex)
        }
    }


    private fun initRefreshLayout() {
        // Pull-to-refresh is turned off, so only load-more is active. It fires automatically at
        // the end of the list, but not while the content is shorter than the view.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setDisableContentWhenLoading(false)
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setFooterTriggerRate(1f)

        //在RecyclerView滚动，item加载完成之后，滚动到已加载的位置
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true)
        // The content stays usable during load-more (setDisableContentWhenLoading(false)) but is
        // blocked during a refresh.
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setEnableNestedScroll(true)
        smartRefreshLayout.isFocusableInTouchMode = true
    }



    override fun onPause() {
        super.onPause()
        UACountUtil.NewCountBtn("HX_30","HX_30","0","","","3")
    }

}
