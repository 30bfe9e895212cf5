/*
 * Builds the report web page address for one PK topic and opens it through the ARouter webview
 * route. The address carries the stored auth token, the topic id and fixed app identifiers as
 * query parameters.
 */
package com.jalvanor.option.utils

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.core.extension.versionName
import org.koin.core.KoinComponent
import org.koin.core.inject

object OpenPkUtil : KoinComponent {

    private val tokenLocalDataSource: AuthTokenLocalDataSource by inject()

    fun openPk(topicId: String, context :Context) {
        var url ="https://pk-report.example/report/#"
        // A missing token gives an empty token parameter rather than the text null.
        val token =if(tokenLocalDataSource.authToken == null) "" else tokenLocalDataSource.authToken.toString()
        // The path and query come after the '#', so they travel in the URL fragment.
        url+="/topicPK"
        url+="?token=$token"
        url+="&topicId=$topicId"
        url+="&appId=xlkp&appName=xlkp&appVersion=${context.versionName()}&platformType=APP&OSType=A"
        ARouter.getInstance().build("/openad/webview")
            .withString("url", url)
            .navigation()
    }
}
