package com.jalvanor.xlkp.testing

import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the job tests: the app runs as the manifest and its Application start it, against a
 * fresh stand-in server per test class.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server get() = AppHost.server!!

    @Before
    fun processStarted() = AppHost.processStarted()

    @After
    fun processEnded() = AppHost.processEnded()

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
