package com.jalvanor.article.ui

import com.jalvanor.api.Result
import com.jalvanor.api.article.model.ArticleCommentData

internal fun ArticleDetailViewModel.runGetReplyPage(result: Result<ArticleCommentData>) {
    // There is no dispatcher switch here, so the caller's thread sets the value.
    if (result is Result.Success) {
        _replyPage.value = result.data
    }
}
