/*
 * Declares Koin modules for the message feature's view model, use case, repository and data
 * source, and loads them into Koin through injectModulesForMessage.
 */
package com.jalvanor.message.di

import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.api.message.MessageRemoteDataSource
import com.jalvanor.api.message.MessageRepository
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.message.domain.MessageCase
import com.jalvanor.message.ui.MessageViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The lazy delegate runs loadKoinModules only on first access, so later calls do not register the
 * modules again.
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

val viewModelModule: Module = module {
    viewModel {
        MessageViewModel(get(), get(), get())
    }
}

val userCaseModule: Module = module {
    // factory builds a new instance on each request.
    factory {
        MessageCase(get())
    }
}

val repositoryModule: Module = module {
    factory {
        MessageRepository(get())
    }
}

val dataSourceModule: Module = module {
    factory {
        MessageRemoteDataSource(get())
    }
}

/**
 * Reads the lazy value, which triggers the one-time load.
 */
fun injectModulesForMessage() = loadModules
