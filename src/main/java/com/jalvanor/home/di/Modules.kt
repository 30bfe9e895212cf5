/*
 * Home-screen Koin definitions: view models scoped per screen, plus a use case, repository and
 * remote data source created anew on each request. Koin resolves their constructor arguments by
 * type from loaded modules. injectModulesForHome adds them to the running container at most once.
 */
package com.jalvanor.home.di

import com.jalvanor.api.home.HomeRemoteDataSource
import com.jalvanor.api.home.HomeRepository
import com.jalvanor.home.domain.HomeCase
import com.jalvanor.home.ui.DefendGuideViewModel
import com.jalvanor.home.ui.HomeArticleDetailViewModel
import com.jalvanor.home.ui.HomeCourseViewModel
import com.jalvanor.home.ui.HomeEvaluationViewModel
import com.jalvanor.home.ui.HomeFragmentViewModel
import com.jalvanor.home.ui.HomeSearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

fun injectModulesForHome() {
    // Reading the lazy value loads the modules only on the first call
    loadModules
}

/**
 * loadKoinModules needs Koin already started, which App does with startKoin before calling this.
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
    viewModel { HomeFragmentViewModel(get(), get(), get()) }
    viewModel { HomeSearchViewModel(get(), get()) }
    viewModel { HomeCourseViewModel(get(), get()) }
    viewModel { DefendGuideViewModel(get(), get()) }
    viewModel { HomeEvaluationViewModel(get(), get()) }
    viewModel { HomeArticleDetailViewModel(get(), get()) }
}

val userCaseModule = module {
    factory { HomeCase(get()) }
}

val repositoryModule = module {
    factory { HomeRepository(get()) }
}

val dataSourceModule = module {
    factory { HomeRemoteDataSource(get()) }
}
