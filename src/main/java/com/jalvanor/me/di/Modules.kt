/*
 * Koin wiring for the Me screen: MeViewModel gets MeCase, which gets MeRepository, which gets
 * MeRemoteDataSource, whose token, login and HxService dependencies must come from other loaded
 * modules. All four modules are registered together on the first call to injectModulesForMe.
 */
package com.jalvanor.me.di

import com.jalvanor.api.HxService
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.api.me.MeRemoteDataSource
import com.jalvanor.api.me.MeRepository
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.me.domain.MeCase
import com.jalvanor.me.ui.MeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The lazy delegate runs loadKoinModules only once, so repeated calls don't register these
 * definitions again.
 */
private val loadModules by lazy {
    loadKoinModules(listOf(viewModelModule, userCaseModule, repositoryModule, dataSourceModule))
}

val viewModelModule: Module = module {
    viewModel {
        MeViewModel(get<CoroutinesDispatcherProvider>(), get<MeCase>(), get<LoginLocalDataSource>())
    }
}

val userCaseModule: Module = module {
    // A factory builds a new instance on every lookup, so nothing is shared between callers.
    factory { MeCase(get<MeRepository>()) }
}

val repositoryModule = module {
    factory { MeRepository(get<MeRemoteDataSource>()) }
}

val dataSourceModule = module {
    factory {
        MeRemoteDataSource(
            get<AuthTokenLocalDataSource>(),
            get<LoginLocalDataSource>(),
            get<HxService>()
        )
    }
}

/**
 * Reading loadModules triggers the one-time registration, which needs Koin already started.
 */
fun injectModulesForMe() = loadModules
