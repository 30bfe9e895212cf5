/*
 * Defines Koin modules that wire the share dialog view model through the use case, repository and
 * remote data source, and loads them all together on the first call to injectModulesForOpenad.
 */
package com.jalvanor.openad.di

import com.jalvanor.api.openad.OpenAdRemoteDataSource
import com.jalvanor.api.openad.OpenAdRepository
import com.jalvanor.openad.dialog.ShareDialogViewModel
import com.jalvanor.openad.domain.OpenadCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

// Registers the modules with Koin only once, on first access.
private val loadModules by lazy {
    loadKoinModules(listOf(
        viewModelModule,
        userCaseModule,
        repositoryModule,
        dataSourceModule
    ))
}

val viewModelModule = module {
    viewModel { ShareDialogViewModel(get(), get()) }
}

val userCaseModule = module {
  // factory builds a new instance on every resolution rather than sharing one.
  factory { OpenadCase(get()) }
}

val repositoryModule = module {
    factory { OpenAdRepository(get()) }
}

val dataSourceModule = module {
    factory { OpenAdRemoteDataSource(get()) }
}

/**
 * Reading the lazy value runs the load, so repeated calls do nothing more.
 */
fun injectModulesForOpenad() = loadModules
