package com.jalvanor.xlkp.ui

import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashActivityTest : AppTest() {

    @Test
    fun launchAsksForTheOpenScreenAdThenLeavesAfterTwoSeconds() {
        val splash = AppHost.launch() as SplashActivity

        AppHost.idle(1500)
        val ads = splash.getViewModel<SplashViewModel>().resource.value!!
        assertEquals("xlkp_open_screen_ad", ads[0].bitCode)
        assertTrue(ads[0].imgUrl!!.startsWith(server.baseUrl()))
        assertFalse(splash.isFinishing)

        // By now 2.1 s have passed in all, beyond the two-second stay.
        AppHost.idle(600)
        assertTrue(splash.isFinishing)
    }
}
