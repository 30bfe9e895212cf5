/*
 * Declares Koin modules for the article feature's view models, use case, repository and remote
 * data source, and loads them into the running Koin context on the first call of
 * injectModulesForArticle.
 */
package com.jalvanor.article.di

import com.jalvanor.api.article.ArticleRemoteDataSource
import com.jalvanor.api.article.ArticleRepository
import com.jalvanor.article.dialog.CommentViewModel
import com.jalvanor.article.domain.ArticleCase
import com.jalvanor.article.ui.ArticleDetailViewModel
import com.jalvanor.article.ui.ArticleTagViewModel
import com.jalvanor.article.ui.CommentDetailViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

fun injectModulesForArticle() {
    // Reading the lazy property runs loadKoinModules, and later calls reuse the cached Unit.
    loadModules
}

// Lazy so the article modules are registered with Koin only once.
private val loadModules by lazy {
    loadKoinModules(
        listOf(
            viewModelModule, userCaseModule, repositoryModule, dataSourceModule
        )
    )
}

val viewModelModule = module {
    // Each get() is resolved by parameter type when the view model is created.
    viewModel { CommentDetailViewModel(get(), get(), get()) }
    viewModel { ArticleDetailViewModel(get(), get()) }
    viewModel { CommentViewModel(get(), get()) }
    viewModel { ArticleTagViewModel(get(), get()) }
}

val userCaseModule = module {
    // factory builds a new instance on every lookup rather than sharing one.
    factory { ArticleCase(get(), get()) }
}

val repositoryModule = module {
    factory { ArticleRepository(get()) }
}

val dataSourceModule = module {
    factory { ArticleRemoteDataSource(get()) }
}
