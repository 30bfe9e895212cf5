/*
 * Wires the option feature into Koin as a chain: OptionRemoteDataSource feeds OptionRepository,
 * which feeds OptionCase, each resolved through get(). Call injectModulesForOption before
 * resolving OptionCase so that all three modules are loaded.
 */
package com.jalvanor.option.di

import com.jalvanor.api.option.OptionRemoteDataSource
import com.jalvanor.api.option.OptionRepository
import com.jalvanor.option.domain.OptionCase
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import org.koin.dsl.module

// Lazy so the modules are registered with Koin only once, however often injection is requested
private val loadModules by lazy {
  loadKoinModules(listOf(userCaseModule, repositoryModule, dataSourceModule))
}

fun injectModulesForOption() = loadModules

val userCaseModule: Module = module {
  // factory builds a new OptionCase on every resolution instead of sharing one instance.
  factory {
    OptionCase(optionRepository = get())
  }
}


val repositoryModule: Module =
  module {
    factory { OptionRepository(optionRemoteDataSource = get()) }
  }

val dataSourceModule: Module = module {
  factory { OptionRemoteDataSource(get()) }
}
