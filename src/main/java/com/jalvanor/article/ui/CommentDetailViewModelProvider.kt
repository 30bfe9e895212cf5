package com.jalvanor.article.ui

import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.functions.Function0
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class CommentDetailViewModelProvider(private val owner: LifecycleOwner,
        private val qualifier: Qualifier?, private val parameters: (() ->
        DefinitionParameters)?) : Function0<CommentDetailViewModel> {
  /**
   * Each call asks Koin for the view model bound to this owner and passes the optional qualifier
   * and parameters through as given.
   */
  override fun invoke(): CommentDetailViewModel = owner.getViewModel(
      CommentDetailViewModel::class, qualifier, parameters)
}
