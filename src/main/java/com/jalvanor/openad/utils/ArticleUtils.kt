/*
 * Opens topics, articles and reply pages through ARouter routes. Web pages get a report URL
 * carrying the stored auth token, the topic id and the app version. Native articles get only the
 * id.
 */
package com.jalvanor.openad.utils

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.core.extension.versionName
import org.koin.core.KoinComponent
import org.koin.core.inject

object ArticleUtils : KoinComponent {
    /**
     * Resolved lazily from Koin on first access.
     */
    private val tokenLocalDataSource: AuthTokenLocalDataSource by inject()
    /**
     * 打开文章
     */
    fun openArtilce(type: Int, topicId: Long, context: Context) {
        // Type 1 loads the topic page in the web view, type 2 opens the native article with
        // topicId as articleId, and any other type does nothing.
        when (type) {
            1 -> {
                // A null token becomes an empty value, e.g. "token=&topicId=42".
                val url =
                    "https://report.example/report/#/topicMain?token=${if (tokenLocalDataSource.authToken == null) "" else tokenLocalDataSource.authToken}&topicId=$topicId&appId=xlkp&appName=xlkp&appVersion=${context.versionName()}&platformType=APP&OSType=A"
                ARouter.getInstance().build("/openad/webview")
                    .withString("url", url).navigation()
            }
            2 -> {
                ARouter.getInstance().build("/article/article")
                    .withLong("articleId", topicId).navigation()
            }
        }
    }

    /**
     * 打开回复帖子
     */
    fun openPublish(id: Long, topicId: Long, context: Context) {
        // The token is inserted without a null check, so a null token appears as the text "null".
        val url =
        "https://report.example/report/#/topicReply?token=${tokenLocalDataSource.authToken}&topicId=$topicId&id=$id&appId=xlkp&appName=xlkp&appVersion=${context.versionName()}&platformType=APP&OSType=A"
        ARouter.getInstance().build("/openad/webview").withString("url", url).navigation()
    }
}
