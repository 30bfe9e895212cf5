package com.jalvanor.article.ui

import com.jalvanor.api.Result

internal fun ArticleDetailViewModel.runGetReplyPage(result: Result<List<ReplyBean?>?>) {
    // There is no dispatcher switch here, so the caller's thread sets the value; a null data list
    // still overwrites it.
    if (result is Result.Success) {
        _replyPage.value = result.data
    }
}
