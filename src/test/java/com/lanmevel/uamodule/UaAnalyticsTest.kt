/*
 * Verifies two things against the test server. App startup posts one session whose deviceNo is the
 * manager's anonymous id. Two button counts each post an analytics event, and the later one
 * carries the earlier id and the app id.
 */
package com.lanmevel.uamodule

import com.alibaba.fastjson.JSON
import com.lanmevel.uamodule.util.UACountUtil
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UaAnalyticsTest : AppTest() {

    @Test
    fun theAppOpensASessionAndEventsReachTheCountServiceChainedToThePreviousOne() {
        // The wait for a non-empty session id comes first, so the session post has likely arrived
        // before single() demands exactly one.
        assertTrue(AppHost.waitUntil { UaManager.getInstance().sessionId.isNotEmpty() })
        val session = JSON.parseObject(server.sessionPosts().single())
        assertEquals(UaManager.getInstance().anonymousId, session.getString("deviceNo"))

        UACountUtil.NewCountBtn("HX_50", "HX_50", "0", "", "", "1")
        UACountUtil.NewCountBtn("HX_40", "HX_40", "0", "2", "", "2")
        assertTrue(AppHost.waitUntil { server.analyticsPosts().size == 2 })

        // The two posts are sent on their own threads, so they may arrive in either order.
        val second = server.analyticsPosts().map { JSON.parseObject(it) }.single { it.getJSONObject("event").getString("event_id") == "HX_40" }
        val event = second.getJSONObject("event")
        assertEquals("HX_40", event.getString("event_id"))
        // HX_50 was counted before HX_40, so chaining follows call order even when the posts
        // arrive out of order.
        assertEquals("HX_50", event.getString("previous_event_id"))
        assertEquals("xlkp", second.getJSONObject("environment").getJSONObject("app_info").getString("app_id"))
    }
}
