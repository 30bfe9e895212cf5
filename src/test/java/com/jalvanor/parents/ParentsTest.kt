/*
 * Robolectric tests of the Parents tab hosted on its own. They cover the banner, voting on PK
 * cards, topic paging with failed requests, recreation of the tab's view and rows that are bound
 * again. showTab sets the fragment and waits for the test server's data. Later helpers look views
 * up under that fragment's view and read adapter counts and items. Voting and the report pages
 * depend on login through LoginSteps, and the expected URLs use the token read from Koin.
 */
package com.jalvanor.parents

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.core.ui.RecyclerViewHolder
import com.jalvanor.login.LoginSteps
import com.jalvanor.login.ui.LoginRegistActivity
import com.jalvanor.openad.ui.JSWebViewActivity
import com.jalvanor.option.adapter.OptionAdapter
import com.jalvanor.parents.adapter.TopicVAdapter
import com.jalvanor.parents.ui.ParentsFragment
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.to.aboomy.pager2banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

class ParentsTest : AppTest() {
    /**
     * Set by showTab. Every helper below throws until it has been set.
     */
    private lateinit var fragment: ParentsFragment
    private val token get() = GlobalContext.get().koin.get<AuthTokenLocalDataSource>().authToken

    /** The Parents tab, shown alone. */
    private fun showTab(): FragmentActivity {
        fragment = AppHost.host(ParentsFragment())
        // Ready only when topics, PK cards and the banner have all arrived.
        assertTrue(AppHost.waitUntil { topics() > 0 && pkCards()?.itemCount ?: 0 > 0 && banner() != null })
        return fragment.requireActivity()
    }

    /**
     * The first view under the fragment's view whose id matches, or null.
     */
    private fun find(id: Int) = AppHost.views(fragment.requireView()).firstOrNull { it.id == id }
    private fun banner() = find(R.id.banner_home) as Banner?
    private fun pkList() = find(R.id.rc_pk_vlayout) as RecyclerView?
    private fun pkCards() = pkList()?.adapter as OptionAdapter?
    /** The topics: the rows after the banner, the PK cards and the hot-topic title. */
    private fun topics() = (find(R.id.rc_parents) as RecyclerView).adapter!!.itemCount - 3
    /**
     * Throws if that card has not been laid out yet.
     */
    private fun card(position: Int) = pkList()!!.findViewHolderForAdapterPosition(position)!!.itemView
    private fun refresh() = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
    /** The supporter lines a PK card shows. */
    private fun voters(card: View) = AppHost.views(card).filter { it.id == R.id.tv_support }.map { (it as TextView).text.toString() }.toList()

    @Test
    fun parentsTabShowsBannerPkCardsAndPagedTopicsAndVotesAfterLogin() {
        showTab()

        // the topic banner opens its resource
        assertEquals(3, banner()!!.adapter!!.itemCount)
        // Lets the banner settle before its picture is tapped.
        AppHost.idle(300)
        AppHost.views(banner()!!).first { it.id == R.id.img_banner }.performClick()
        // The expected URL carries token=null because no user is logged in at this point.
        assertTrue(AppHost.waitUntil { (AppHost.current as? JSWebViewActivity)?.url == "https://report.example/report/#/topicPK?topicId=1&token=null" })
        AppHost.current!!.finish()
        AppHost.idle(300)

        // the PK cards show both sides; a vote asks for login first
        val first = pkCards()!!.getList()[0]
        // The first participant's name goes on the red side and the second on the blue side.
        assertEquals(first.participantList[0].participantName, card(0).findViewById<TextView>(R.id.tv_option_red).text.toString())
        assertEquals(first.participantList[1].participantName, card(0).findViewById<TextView>(R.id.tv_option_blue).text.toString())
        card(0).findViewById<View>(R.id.tv_option_red).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        LoginSteps.logIn("13900000077")

        // Waits for the cards to reload for the logged-in user before voting again.
        AppHost.idle(500)
        val before = pkCards()!!.getList()[0]
        card(0).findViewById<View>(R.id.tv_option_red).performClick()
        assertTrue(AppHost.waitUntil { pkCards()!!.getList()[0].isVoted })
        AppHost.idle(300)
        val voted = pkCards()!!.getList()[0]
        assertTrue(voted.participantList[0].isSupported)
        // The percent text is the supporter ratio followed by %. The chosen line shows the card's
        // supportName.
        assertEquals(voted.participantList[0].supportRatio.toString() + "%", card(0).findViewById<TextView>(R.id.tv_red_percent).text.toString())
        assertEquals("已选 ${voted.supportName}", card(0).findViewById<TextView>(R.id.tv_red_chose).text.toString())
        // A vote can only keep or raise the ratio of the side that was voted for.
        assertTrue(voted.participantList[0].supportRatio >= before.participantList[0].supportRatio)

        // the card opens the topic's page with the token
        card(0).findViewById<View>(R.id.tv_content).performClick()
        // The token comes first and the topicId second. startsWith allows further parameters after
        // them.
        assertTrue(AppHost.waitUntil { (AppHost.current as? JSWebViewActivity)?.url?.startsWith("https://pk-report.example/report/#/topicPK?token=$token&topicId=${voted.topicId}") == true })
        AppHost.current!!.finish()
        AppHost.idle(300)

        // topics page with load-more; pull-to-refresh goes back to the first page
        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        val firstPage = topics()
        // a failed page finishes the indicator, and the next load-more asks for it again
        server.failing += "/xlkpapi/topic/topicPage"
        assertTrue(refresh.autoLoadMore())
        assertTrue(AppHost.waitUntil { refresh.state == RefreshState.None })
        server.failing.clear()
        AppHost.idle(1000)
        refresh.autoLoadMore()
        // The retried load-more adds the next page of topics.
        assertTrue(AppHost.waitUntil { topics() > firstPage })
        AppHost.idle(1000)
        // and so does a failed refresh
        server.failing += "/xlkpapi/topic/topicPage"
        assertTrue(refresh.autoRefresh())
        assertTrue(AppHost.waitUntil { refresh.state == RefreshState.None })
        server.failing.clear()
        AppHost.idle(1000)
        assertTrue(refresh.autoRefresh())
        // A successful refresh brings the list back to the first page's count.
        assertTrue(AppHost.waitUntil { topics() == firstPage })
    }

    @Test
    fun aViewMadeAgainShowsEachPageOnce() {
        // Logged in before the tab is shown, so the first vote counts at once.
        LoginSteps.openAndLogIn("13900000078")
        showTab()
        card(0).findViewById<View>(R.id.tv_option_red).performClick()
        assertTrue(AppHost.waitUntil { pkCards()!!.getList()[0].isVoted })
        val firstPage = topics()
        refresh().autoLoadMore()
        assertTrue(AppHost.waitUntil { topics() > firstPage })
        val all = topics()

        // made again (as from the back stack), the tab shows the first page and the vote, and pages on once
        AppHost.recreateView(fragment)
        assertTrue(AppHost.waitUntil { topics() == firstPage && pkCards()?.getList()?.firstOrNull()?.isVoted == true })
        AppHost.idle(1000)
        // A second later there are still only first-page rows, so the earlier pages were not added
        // again.
        assertEquals(firstPage, topics())
        refresh().autoLoadMore()
        assertTrue(AppHost.waitUntil { topics() > firstPage })
        AppHost.idle(1000)
        // One load-more gives exactly the earlier total, so each page appears once.
        assertEquals(all, topics())
    }

    @Test
    fun reboundRowsShowTheirNewItem() {
        showTab()
        // a PK card's row bound again to another topic shows that topic's voters
        val second = voters(card(1))
        assertNotEquals(voters(card(0)), second)
        val row = pkList()!!.findViewHolderForAdapterPosition(0) as RecyclerViewHolder
        // Binds position 1 directly into the holder that showed position 0.
        pkCards()!!.onBindViewHolder(row, 1)
        assertEquals(second, voters(row.itemView))

        // a topic row bound again while an earlier item's picture loads keeps the new item's size
        val list = find(R.id.rc_parents) as RecyclerView
        // Index 3 is the topic adapter, following the banner, PK card and title adapters counted
        // in topics().
        val topicAdapter = (list.adapter as DelegateAdapter).findAdapterByIndex(3) as TopicVAdapter
        // A holder made off-screen, so the list's own binding does not touch it.
        val topic = topicAdapter.onCreateViewHolder(list, 3)
        val picture = topic.itemView.findViewById<ImageView>(R.id.img_topic)
        val before = picture.layoutParams.height
        topicAdapter.onBindViewHolder(topic, 1)
        // The picture's height changes once the image of item 1 has loaded.
        assertTrue(AppHost.waitUntil { picture.layoutParams.height != before })
        val height = picture.layoutParams.height
        topicAdapter.onBindViewHolder(topic, 8)
        topicAdapter.onBindViewHolder(topic, 1)
        AppHost.idle(1500)
        // Loads that finish late for item 8 must not leave their height on a row now showing item
        // 1.
        assertEquals(height, picture.layoutParams.height)
    }
}
