/*
 * Turns API calls and Retrofit responses into Result values: safeApiCall converts any exception
 * thrown by the call into an error, while the envelope functions succeed only when the response is
 * HTTP-successful and has a body with status 200 and non-null data, otherwise giving an error
 * carrying the body's msg or the HTTP message.
 */
package com.jalvanor.api.util

import android.util.Log
import com.jalvanor.api.ApiResponse
import com.jalvanor.api.PageInfo
import com.jalvanor.api.Result
import java.io.IOException
import retrofit2.Response

const val RESPONSE_OK = 200

suspend fun <T : Any> safeApiCall(errorMessage: String = "pls try again: ", call: suspend () -> Result<T>): Result<T> {
    return try {
        call()
    } catch (e: Exception) {
        // An exception was thrown when calling the API so we're converting this to an IOException
        Log.i("Api Call", "error=$errorMessage, ${e.message}")
        Result.Error(IOException("当前网络不可用", e))
    }
}

fun <T> errorApiMessage(response: Response<ApiResponse<T>>): String {
    // Falls back to the HTTP reason phrase, then to an empty string.
    return response.body()?.msg ?: (response.message() ?: "")
}

fun <T : Any> envelopeResponse(response: Response<ApiResponse<T>>): Result<T> {
    if (response.isSuccessful && response.body() != null && response.body()!!.status == RESPONSE_OK) {
        val data = response.body()!!.data
        if (null != data) {
            return Result.Success(data)
        }
    }
    // Also reached when status is 200 but data is null.
    return Result.Error(IOException(errorApiMessage(response)))
}

fun <T : Any> envelopeResponseWithPageInfo(response: Response<ApiResponse<T>>): Result<Pair<T, PageInfo?>> {
    if (response.isSuccessful && response.body() != null && response.body()!!.status == RESPONSE_OK) {
        val data = response.body()!!.data
        if (null != data) {
            return Result.Success(data to response.body()!!.pageInfo)
        }
    }
    return Result.Error(IOException(errorApiMessage(response)))
}
