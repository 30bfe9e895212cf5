/*
 * Binds ResourceData entries into horizontal evaluation cards showing a rounded image, a title and
 * a subtitle. A tap sends a count event through UACountUtil and then hands the whole resourceData
 * to OpAdUtil.openAd, which decides what to open.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.home.R
import com.jalvanor.openad.utils.OpAdUtil
import com.lanmevel.uamodule.util.UACountUtil

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class EvaluationAdapter(context: Context) : CommonRecyclerAdapter<ResourceData>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_evaluation_adapter
    }

    override fun onDirection(): Int {
        return LinearLayout.HORIZONTAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        var imgEvaluation: ImageView? = null
        var tvEvaluationTitle: TextView? = null
        var tvEvaluationContent: TextView? = null
        // A null holder leaves every view unbound and skips the click listener.
        if (holder != null) {
            imgEvaluation = holder.get(R.id.img_evaluation)
            tvEvaluationTitle = holder.get(R.id.tv_evaluation_title)
            tvEvaluationContent = holder.get(R.id.tv_evaluation_content)
        }
        val resourceData = mList[position]
        if (imgEvaluation != null) {
            // A missing imgUrl loads nothing and clears the card's image. Only the left corners
            // are rounded.
            GlideUtils.loadImageByRounded(
                mContext,
                resourceData.imgUrl,
                imgEvaluation,
                8,
                0,
                RoundedCornersTransformation.CornerType.LEFT
            )
        }
        // The title comes from title and the content line from subTitle.
        if (tvEvaluationTitle != null) {
            tvEvaluationTitle.text = resourceData.title
        }
        if (tvEvaluationContent != null) {
            tvEvaluationContent.text = resourceData.subTitle
        }

        holder?.convertView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the article list, this event passes no item id, so the count does not
                // identify which card was tapped.
                UACountUtil.NewCountBtn("HX_100302","HX_1003","2","","","1")
                // The second argument is passed as null.
                OpAdUtil.openAd(resourceData, null, mContext)
            }

        })
    }

}
