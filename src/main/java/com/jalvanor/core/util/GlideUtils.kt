package com.jalvanor.core.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalvanor.core.extension.createSaveFile
import com.jalvanor.core.extension.refreshSystemPic
import com.jalvanor.core.view.FollowIosToast
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import java.io.File

/**
 * Image loading for every screen. A null context or view loads nothing.
 */
object GlideUtils {

    /**
     * model is a URL, a resource id or the bytes of an image.
     */
    fun loadImageView(context: Context?, model: Any?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        // Glide.with ties the load to the context's lifecycle and throws for an activity already
        // destroyed.
        Glide.with(context).load(model).into(imageView)
    }

    /**
     * The placeholder shows while loading and stays when the image can't be had.
     */
    fun loadImageViewWithDefault(context: Context?, url: String?, imageView: ImageView?, placeholder: Int) {
        if (context == null || imageView == null) return
        // The same resource serves as placeholder and error image, so a null url shows it too.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /**
     * Rounds the corners by radius pixels, drawn margin pixels inside the edge.
     */
    fun loadImageByRounded(
        context: Context?, url: Any?, imageView: ImageView?, radius: Int, margin: Int,
        cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL
    ) {
        if (context == null || imageView == null) return
        // With a transformation set, Glide skips the crop it would take from the view's scale
        // type.
        Glide.with(context).load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, margin, cornerType)))
            .into(imageView)
    }

    fun loadImageBlurByRounded(context: Context?, url: String?, imageView: ImageView?, radius: Int, blurRadius: Int) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url)
            .apply(RequestOptions.bitmapTransform(
                MultiTransformation(BlurTransformation(blurRadius), RoundedCornersTransformation(radius, 0))))
            .into(imageView)
    }

    fun loadImageAsGif(context: Context?, resId: Int, imageView: ImageView?) {
        if (context == null || imageView == null) return
        // asGif decodes only GIF data; any other resource ends in a failed load.
        Glide.with(context).asGif().load(resId).into(imageView)
    }

    /**
     * Downloads the image into the save folder, adds it to the gallery and tells the user.
     */
    fun saveFileFromUrl(context: Context, url: String?) {
        Glide.with(context).asFile().load(url).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                // Named by the current milliseconds, so two saves in the same millisecond share a
                // name and the second overwrites the first.
                val target = (System.currentTimeMillis().toString() + ".jpg").createSaveFile(context)
                if (target == null) {
                    FollowIosToast.myToast(context, "保存失败")
                    return
                }
                // Runs on the main thread, where Glide delivers onResourceReady; true replaces an
                // existing file.
                resource.copyTo(target, true)
                // The gallery is told about the file only after the copy has finished.
                context.refreshSystemPic(target)
                FollowIosToast.myToast(context, "保存成功")
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                FollowIosToast.myToast(context, "保存失败")
            }

            // Nothing keeps the file here, so there is nothing to release.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
