/*
 * Koin definitions for networking. An OkHttp client with 15-second connect and read timeouts moves
 * each request onto the scheme, host and port of the injected base URL string and adds the token
 * header. The Retrofit service is built over that client, and one dispatcher provider is shared.
 * The base URL string must be registered in Koin before these singletons are first resolved.
 */
package com.jalvanor.core.di

import com.google.gson.Gson
import com.jalvanor.api.HxService
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.core.CoroutinesDispatcherProvider
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * HxService names absolute URLs, so every request is sent to the base URL that baseUrlModule
 * provides (scheme, host and port), and carries the stored login token in the "token" header.
 */
val networkModule = module {
    single {
        val scope = this
        val baseUrl = get<String>().toHttpUrl()
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                // Path and query stay as HxService gave them; only the scheme, host and port are
                // swapped.
                val url = request.url.newBuilder()
                    .scheme(baseUrl.scheme).host(baseUrl.host).port(baseUrl.port).build()
                val builder = request.newBuilder().url(url)
                // The token store is read on every request rather than once at build time, so a
                // login or logout applies to the next call. With no token, no header is sent.
                scope.get<AuthTokenLocalDataSource>().authToken?.let { builder.header("token", it) }
                chain.proceed(builder.build())
            }
            .build()
    }
    single {
        Retrofit.Builder()
            .baseUrl(get<String>())
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(HxService::class.java)
    }
}

val dispatcherProviderModule = module {
    single { CoroutinesDispatcherProvider() }
}
