/*
 * Declares the Koin dependency graph, from the remote data source through the repository and use
 * case to the view models, plus the key-value preferences store. Calling injectModules registers
 * the listed modules with an already started Koin context, once per process.
 */
package com.jalvanor.xlkp.di

import com.jalvanor.api.app.AppRemoteDataSource
import com.jalvanor.api.app.AppRepository
import com.jalvanor.core.di.dispatcherProviderModule
import com.jalvanor.core.di.networkModule
import com.jalvanor.xlkp.domain.AppCase
import com.jalvanor.xlkp.ui.MainActivityViewModel
import com.jalvanor.xlkp.ui.SplashViewModel
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

val baseUrlModule = module{
    single{ System.getProperty("hx.baseUrl") ?: "https://backend.example" }
}

/**
 * Make sure you load it lazily.
 */
private val loadModules: Unit by lazy {
    // The lazy delegate runs loadKoinModules only on first access, so repeated registration of the
    // same definitions is avoided.
    loadKoinModules(
        listOf(networkModule,
            dispatcherProviderModule,
            preferencesModule,
            viewModelModule,
            userCaseModule,
            repositoryModule,
            dataSourceModule)
    )
}

/**
 * Each call reads the lazy property, so only the first call loads modules.
 */
fun injectModules() = loadModules


val preferencesModule = module {
    single {
        // Initialization must precede defaultMMKV; inside the single it runs on first resolution.
        MMKV.initialize(androidApplication())
        MMKV.defaultMMKV()
    }
}

val viewModelModule = module {
    // Koin resolves each get() by parameter type from the loaded modules.
    viewModel{MainActivityViewModel(get(),get(),get(),get(),get(),get())}
    viewModel{SplashViewModel(get(),get(),get())}
}

val userCaseModule = module {
    single { AppCase(get()) }
}

val repositoryModule = module {
    single { AppRepository(get()) }
}

val dataSourceModule = module {
    single { AppRemoteDataSource(get(), get()) }
}
