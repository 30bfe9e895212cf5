/*
 * Runs the remote data sources against the test server inside one coroutine. A logged-out
 * user-info call is refused, and the start-up ads load. The slide answer earns an SMS token, and a
 * wrong code fails without storing a token. The right code stores both the token and the user, and
 * once the server is stopped the calls report a network error.
 */
package com.jalvanor.api

import com.jalvanor.api.app.AppRemoteDataSource
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.api.login.LoginRemoteDataSource
import com.jalvanor.api.login.model.LoginPostBean
import com.jalvanor.api.login.model.SmsCodePostBean
import com.jalvanor.xlkp.testing.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import java.util.Locale

class DataLayerTest : AppTest() {
    /**
     * Looks each dependency up in Koin's global context by its reified type.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().koin.get()

    @Test
    fun envelopeBecomesSuccessOrTheServersMessageAndTheStoredTokenIsSent() = runBlocking {
        val app = get<AppRemoteDataSource>()
        val login = get<LoginRemoteDataSource>()

        assertEquals(null, get<LoginLocalDataSource>().getUser())
        val refused = app.getUserInfo()
        assertEquals("请先登录", (refused as Result.Error).exception.message)

        val ads = app.getStartUp("xlkp_open_screen_ad")
        assertEquals("xlkp_open_screen_ad", (ads as Result.Success).data[0].bitCode)

        val phone = "13912345678"
        val slide = (login.getSlidePic() as Result.Success).data
        // Locale.US keeps a dot as the decimal separator, so an offset of 123.456 is sent as
        // 123.46 whatever the machine's locale is.
        val answer = String.format(Locale.US, "%.2f", server.slideOffset(slide.slideToken))
        val sms = login.getSmsCode(SmsCodePostBean(phone, answer, slide.slideToken, "test"))
        val smsToken = (sms as Result.Success).data.smsToken

        val wrong = login.getLogin(LoginPostBean(phone, smsToken, "00000", "test"))
        assertTrue(wrong is Result.Error)
        assertEquals(null, get<AuthTokenLocalDataSource>().authToken)

        val loggedIn = login.getLogin(LoginPostBean(phone, smsToken, server.smsCode(phone), "test"))
        assertEquals((loggedIn as Result.Success).data.token, get<AuthTokenLocalDataSource>().authToken)

        val user = app.getUserInfo()
        assertEquals(phone, (user as Result.Success).data.phoneNo)
        assertEquals(phone, get<LoginLocalDataSource>().getUser()!!.phoneNo)

        server.stop()
        // With the server stopped the request cannot connect, and the data source returns the
        // network-unavailable message as a Result.Error instead of throwing.
        assertEquals("当前网络不可用", (app.getStartUp("xlkp_open_screen_ad") as Result.Error).exception.message)
    }
}
