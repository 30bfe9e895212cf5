/*
 * Builds the parents feature's Koin bindings, chaining data source to repository to use case to
 * view model, and loads them into the global Koin context through a single lazy value that the
 * public entry point reads.
 */
package com.jalvanor.parents.di

import com.jalvanor.api.parents.ParentsRemoteDataSource
import com.jalvanor.api.parents.ParentsRepository
import com.jalvanor.parents.domain.ParentsCase
import com.jalvanor.parents.ui.ParentsFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/**
 * The lazy delegate runs loadKoinModules only on first access, so repeated calls never register
 * the modules twice.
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
    viewModel {
        ParentsFragmentViewModel(get(), get(),get())
    }
}
val userCaseModule = module {
    // factory creates a new instance on every resolution, so none of these objects is shared
    // between consumers.
    factory { ParentsCase(get()) }
}
val repositoryModule = module {
    factory { ParentsRepository(get()) }
}
val dataSourceModule = module {
    factory { ParentsRemoteDataSource(get()) }
}
fun injectModulesForParents() {
    // Reading the lazy value loads the modules only on the first call
    loadModules
}
