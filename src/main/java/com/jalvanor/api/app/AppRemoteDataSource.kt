/*
 * Fetches startup resources and user info from HxService, with each public call running its
 * private helper inside safeApiCall and turning the raw Response into a Result with
 * envelopeResponse. Fetching user info also stores the returned user in LoginLocalDataSource.
 */
package com.jalvanor.api.app

import com.jalvanor.api.ApiResponse
import com.jalvanor.api.HxService
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.api.login.model.LocalUserData
import com.jalvanor.api.util.RESPONSE_OK
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall
import retrofit2.Response

class AppRemoteDataSource(
    private val loginLocalDataSource: LoginLocalDataSource,
    val service: HxService
) {
    suspend fun getStartUp(keys: String) = safeApiCall { startUp(keys) }

    private suspend fun startUp(keys: String): Result<List<ResourceData>> {
        return envelopeResponse(service.getResource(keys))
    }

    suspend fun getUserInfo() = safeApiCall { userInfo() }
    private suspend fun userInfo(): Result<LocalUserData> {
        val requestUserInfo = service.getUserInfo()
        // The user is stored before the response is converted, so caching happens whatever
        // envelopeResponse later returns.
        setUserInfo(requestUserInfo)
        return envelopeResponse(requestUserInfo)
    }

    private fun setUserInfo(response: Response<ApiResponse<LocalUserData>>) {
        // Caches only when the HTTP call succeeded, the body status equals RESPONSE_OK and data is
        // non-null; otherwise nothing is stored.
        if (response.isSuccessful && response.body()?.status == RESPONSE_OK)
            response.body()?.data?.let {
                loginLocalDataSource.setUser(it)
            }
    }

}
