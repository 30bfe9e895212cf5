/*
 * Shares images and web links to a chosen social platform through the UMeng share SDK, with the
 * calling activity as context. Both share methods attach the same listener, which only writes
 * debug log lines on start, success, failure and cancel and passes no outcome back to callers.
 */
package com.jalvanor.openad.utils

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log

import com.jalvanor.api.home.model.ResourceData
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object OpShareUtil {

    /**
     * Stateless and shared by both methods, so one instance serves every share.
     */
    private val shareListener: UMShareListener = object : UMShareListener {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        override fun onStart(platform: SHARE_MEDIA) {
            Log.d("share", "")
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA) {
            Log.d("share", "")
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Log.d("share", "")
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA) {
            Log.d("share", "")
        }
    }

    /**
     * Shares the image at imgPath as PNG, reusing the same path for its thumbnail.
     */
    fun shareImg(imgPath: String, activity: Activity, media: SHARE_MEDIA) {
        val image = UMImage(activity, imgPath)
        //设置缩略图
        image.setThumb(UMImage(activity, imgPath))
        //压缩方式
        image.compressStyle = UMImage.CompressStyle.SCALE
        //压缩质量因子
        image.compressStyle = UMImage.CompressStyle.QUALITY
        image.compressFormat = Bitmap.CompressFormat.PNG
        ShareAction(activity)
            .withMedia(image)
            .setPlatform(media)
            .setCallback(shareListener)
            .share()
    }

    /**
     * Shares resourceData.linkUrl as a web card with title and subtitle; a thumbnail is attached
     * only when imgUrl is non-empty.
     */
    fun shareUrl(resourceData: ResourceData, activity: Activity, media: SHARE_MEDIA) {
        val web = UMWeb(resourceData.linkUrl)
        web.title = resourceData.title //标题
        web.description = resourceData.subTitle //描述
        if (!resourceData.imgUrl.isNullOrEmpty()) {
            web.setThumb(UMImage(activity, resourceData.imgUrl))
        }
        ShareAction(activity)
            .withMedia(web)
            .setPlatform(media)
            .setCallback(shareListener)
            .share()
    }
}
