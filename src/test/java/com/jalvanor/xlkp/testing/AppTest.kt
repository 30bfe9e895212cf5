package com.jalvanor.xlkp.testing

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the job tests: the app runs as the manifest and its Application start it, against a
 * fresh stand-in server per test class.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Fails when no server has been started.
     */
    val server get() = AppHost.server!!

    /**
     * Starts a refresh or load-more of [layout] while the server fails the API [paths], and checks
     * that its header or footer ends all the same.
     */
    fun endsWhenFailing(layout: SmartRefreshLayout, vararg paths: String, start: () -> Unit) {
        // Paths are set failing before the start and cleared before the check, so only this
        // action's requests fail.
        server.failing += paths
        start()
        // Time for the failed reply and the header or footer to settle.
        AppHost.idle(1500)
        server.failing.clear()
        assertEquals(RefreshState.None, layout.state)
    }

    @Before
    fun processStarted() = AppHost.processStarted()

    @After
    fun processEnded() = AppHost.processEnded()

    /**
     * One server per test class; its base URL holds for every test in it.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            AppHost.startServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            AppHost.server?.stop()
        }
    }
}
