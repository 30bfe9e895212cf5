/*
 * Declares the Koin modules for the course feature, wiring a data source, a repository, a use case
 * and a view model, each built from dependencies resolved with get().
 */
package com.jalvanor.course.di

import com.jalvanor.api.course.CourseRemoteDataSource
import com.jalvanor.api.course.CourseRepository
import com.jalvanor.course.domain.CourseCase
import com.jalvanor.course.ui.CourseViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

val viewModelModule = module {
    viewModel { CourseViewModel(get(), get()) }

}

val userCaseModule = module {
    // factory creates a new CourseCase on every request.
    factory { CourseCase(get()) }
}

val repositoryModule = module {
    factory { CourseRepository(get()) }
}

val dataSourceModule = module {
    factory { CourseRemoteDataSource(get()) }
}

//懒加载
private val loadModules by lazy {
    // The lazy delegate runs loadKoinModules at most once, so repeated calls to
    // injectModulesForCourse don't register the modules again.
    loadKoinModules(
        listOf(
            viewModelModule, userCaseModule, repositoryModule, dataSourceModule
        )
    )
}

fun injectModulesForCourse() {
    loadModules
}
