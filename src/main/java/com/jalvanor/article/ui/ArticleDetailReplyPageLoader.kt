/*
 * Fetches one page of replies to a comment through the view model's article case, then passes the
 * result to the view model's runGetReplyPage on the main dispatcher.
 */
package com.jalvanor.article.ui

import kotlinx.coroutines.withContext

internal class ArticleDetailReplyPageLoader(
    private val model: ArticleDetailViewModel,
    private val commentId: Long,
    private val order: Int,
    private val pageIndex: Int,
    private val replyType: Int,
    private val idList: List<Long>,
    private val endDate: String
) {
    suspend fun load() {
        // The fetch runs in the calling coroutine's context; only the hand-back below switches to
        // main.
        val result = model.articleCase.getReplyPage(
            commentId,
            order,
            pageIndex,
            replyType,
            idList,
            endDate
        )
        // Hand the loaded page back on the main dispatcher
        withContext(model.dispatcherProvider.main) {
            model.runGetReplyPage(result)
        }
    }
}
