package com.jalvanor.home.di

import com.jalvanor.api.home.HomeRemoteDataSource
import com.jalvanor.api.home.HomeRepository
import com.jalvanor.home.domain.HomeCase
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

fun injectModulesForHome() {
    // Reading the lazy value loads the modules only on the first call
    loadModules
}

private val loadModules by lazy {
    loadKoinModules(
        listOf(
            userCaseModule,
            repositoryModule,
            dataSourceModule
        )
    )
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
