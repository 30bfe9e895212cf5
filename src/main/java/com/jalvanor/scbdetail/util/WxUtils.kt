/*
 * Builds a WeChat open SDK mini program launch request from the given name, path and type, and
 * sends it through an API object created for the given context on each call.
 */
package com.jalvanor.scbdetail.util

import android.content.Context

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxUtils {
    fun openWxMin(wxName:String, wxPath:String, wxType:Int, context: Context?) {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = wxName // 填小程序原始id
        req.path = wxPath  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType =
            wxType//可选打开 开发版，体验版和正式版
        api.sendReq(req)
    }
}
