/*
 * Registers the login feature's Koin bindings for view models, the use case, the repository and
 * the data sources, loaded through a lazy guard.
 */
package com.jalvanor.login.di

import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.api.login.LoginRemoteDataSource
import com.jalvanor.api.login.LoginRepository
import com.jalvanor.login.domain.LoginCase
import com.jalvanor.login.ui.LoginRegistViewModel
import com.jalvanor.login.ui.LoginSecurityViewModel
import com.tencent.mmkv.MMKV
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

fun injectModulesForLogin() {
    // Reading the lazy value loads the modules only on the first call
    loadModules
}

/**
 * Kotlin's lazy is synchronized by default, so concurrent first calls still load the four modules
 * once.
 */
private val loadModules by lazy {
    loadKoinModules(
        listOf(
            viewModelModule,
            userCaseModule,
            repositoryModule,
            dataSourceModule
        )
    )
}

val viewModelModule = module {
    // Each viewModel binding resolves its two constructor arguments by type when the ViewModel is
    // created.
    viewModel {
        LoginRegistViewModel(get(), get())
    }

    viewModel {
        LoginSecurityViewModel(get(), get())
    }
}

val userCaseModule = module {
    // factory creates a new LoginCase on every injection, unlike the single bindings, which share
    // one instance.
    factory { LoginCase(get(), get()) }
}

val repositoryModule = module {
    single { LoginRepository(get()) }
}

val dataSourceModule = module {

    single {
        // MMKV is not bound in these four modules, so resolution needs another loaded module to
        // provide it.
        AuthTokenLocalDataSource(get<MMKV>())
    }

    single {
        LoginLocalDataSource(get<MMKV>())
    }

    single {
        LoginRemoteDataSource(get(), get(), get())
    }
}
