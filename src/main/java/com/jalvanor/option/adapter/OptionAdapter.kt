/*
 * Binds a list of OptionData topics to two card layouts: an open card offering two participants,
 * and a result card shown once the user has voted or commented. getItemViewType derives the state
 * from isVoted and isCommented, and onCreateViewLayoutID maps that state to a layout.
 * onBindViewHolder then fills the chosen layout and routes taps to the public callback fields,
 * which the owner must set for taps to do anything. Open cards also host a marquee fed by
 * MarqueeOptionAdapter, and both card kinds run a repeating pulse animation through suofang.
 */
package com.jalvanor.option.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator.INFINITE
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvanor.api.option.model.OptionData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.option.R
import com.jalvanor.option.view.MyProgressBar
import com.stx.xmarqueeview.XMarqueeView

class OptionAdapter(context: Context) : CommonRecyclerAdapter<OptionData>(context) {
    /**
     * View-type codes returned by getItemViewType. Only TYPE_NOR has its own layout; TYPE_VOTE and
     * TYPE_COMMENT share option_adapter_select and differ only in the text and click target of
     * tv_content.
     */
    private val TYPE_NOR = 0
    private val TYPE_VOTE = 1
    private val TYPE_COMMENT = 2
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return if (viewType == TYPE_NOR) R.layout.option_adapter_nor else R.layout.option_adapter_select
    }

    /**
     * Invoked when the first or second participant name is tapped on an open card, with the
     * adapter position, that participant's id and the topic id, both ids as strings.
     */
    var onClickPk: ((Int, String, String) -> Unit)? = null
    /**
     * Receives the topic id when a card body is tapped. votePk and commentPk receive it from
     * tv_content on voted and commented cards respectively.
     */
    var openPk: ((String) -> Unit)? = null
    var votePk: ((String) -> Unit)? = null
    var commentPk: ((String) -> Unit)? = null


    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onBindViewHolder(
        holder: BaseViewHolder?,
        position: Int
    ) {
        val data = mList[position]
        val type = getItemViewType(position)
        if (type == TYPE_NOR) { // nor item
            val tvTitle = holder?.get<TextView>(R.id.tv_title)
            val imgRed = holder?.get<ImageView>(R.id.img_option_red)
            val imgBlue = holder?.get<ImageView>(R.id.img_option_blue)
            val tvRed = holder?.get<TextView>(R.id.tv_option_red)
            val tvBlue = holder?.get<TextView>(R.id.tv_option_blue)
            val clNor = holder?.get<ConstraintLayout>(R.id.cl_option_nor)
            val mvOption = holder?.get<XMarqueeView>(R.id.mv_option)

            // The card width is set on every bind to the screen width divided by 1.2, so a 1080 px
            // screen gives 900 px and a card fills five sixths of the width. The params are
            // reassigned so the change takes effect.
            val par = clNor!!.layoutParams
            if (par != null) {
                par.width = (DensityUtils.getScreenWidth(mContext) / 1.2).toInt()
                clNor.layoutParams = par
            }
            tvTitle?.text = data.topicName
            // Participants are bound only when the list is non-empty; the code then reads indexes
            // 0 and 1, with the first as the red side and the second as the blue side.
            if (data.participantList.isNotEmpty()) {
                GlideUtils.loadImageByRounded(
                    mContext,
                    data.participantList[0].participantLogo,
                    imgRed!!,
                    8,
                    0
                )
                GlideUtils.loadImageByRounded(
                    mContext,
                    data.participantList[1].participantLogo,
                    imgBlue!!,
                    8,
                    0
                )
                tvRed?.text = data.participantList[0].participantName
                tvBlue?.text = data.participantList[1].participantName
            }
            // Starts a new pulse animation on both name labels on every bind.
            suofang(tvRed!!)
            suofang(tvBlue!!)

            // Rows with no recent voters hide the marquee, so a recycled row does not keep showing
            // its previous adapter.
            if (data.lastVoteUserList.isNotEmpty()) {//支持列表
                mvOption?.visibility = View.VISIBLE
                // The marquee adapter is attached unless the marquee already shows this item's
                // list, so a recycled row shows its new item's voters.
                if (mvOption?.tag !== data.lastVoteUserList) {
                    // Storing the list itself as the tag turns the check above into an identity
                    // test: a different list instance with equal contents still gets a fresh
                    // MarqueeOptionAdapter.
                    val datas = data.lastVoteUserList
                    mvOption!!.setAdapter(MarqueeOptionAdapter(mContext, datas))
                    mvOption.tag = datas
                }
            } else {
                mvOption?.visibility = View.GONE
            }

            // The listeners capture this bind's position and data, and every bind replaces them,
            // so a recycled row reports its current item.
            tvRed.setOnClickListener {
                onClickPk?.invoke(
                    position,
                    data.participantList[0].id.toString(),
                    data.topicId.toString()
                )
            }
            tvBlue.setOnClickListener {
                onClickPk?.invoke(
                    position,
                    data.participantList[1].id.toString(),
                    data.topicId.toString()
                )
            }
            holder!!.convertView.setOnClickListener {
                openPk?.invoke(data.topicId.toString())
            }
        } else { // voted or commented item
            val tvTitle = holder?.get<TextView>(R.id.tv_title)
            val llOption = holder?.get<LinearLayout>(R.id.ll_option)
            val imgRed = holder?.get<ImageView>(R.id.img_option_red)
            val imgBlue = holder?.get<ImageView>(R.id.img_option_blue)
            val pbPk = holder?.get<MyProgressBar>(R.id.pb_pk)
            val tvRedPercent = holder?.get<TextView>(R.id.tv_red_percent)
            val tvBluePercent = holder?.get<TextView>(R.id.tv_blue_percent)
            val tvRedChose = holder?.get<TextView>(R.id.tv_red_chose)
            val tvBlueChose = holder?.get<TextView>(R.id.tv_blue_chose)
            val tvContent = holder?.get<TextView>(R.id.tv_content)
            val clSel = holder?.get<ConstraintLayout>(R.id.cl_option_sel)

            val par = clSel!!.layoutParams
            if (par != null) {
                par.width = (DensityUtils.getScreenWidth(mContext) / 1.2).toInt()
                clSel.layoutParams = par
            }
            // On result cards the pulse runs on tv_content, the vote or comment button, rather
            // than on the participant names.
            suofang(tvContent!!)
            tvTitle?.text = data.topicName
            if (data.participantList.isNotEmpty()) {
                GlideUtils.loadImageByRounded(
                    mContext,
                    data.participantList[0].participantLogo,
                    imgRed!!,
                    8,
                    0
                )
                GlideUtils.loadImageByRounded(
                    mContext,
                    data.participantList[1].participantLogo,
                    imgBlue!!,
                    8,
                    0
                )

                // The ratio is shown as it stands with a percent sign appended, for example 62
                // becomes "62%".
                tvRedPercent?.text = data.participantList[0].supportRatio.toString() + "%"
                tvBluePercent?.text = data.participantList[1].supportRatio.toString() + "%"
                // Picks the supported side. If several participants are flagged, the last one
                // wins; if none is flagged, index stays 0 and the card is styled as red.
                var index = 0
                for (i in data.participantList.indices) {
                    if (data.participantList[i].isSupported) index = i
                }

                // Only indexes 0 and 1 are styled. Any other index leaves the background, labels
                // and bar colors as the row's previous bind set them.
                when (index) {
                    0 -> {
                        // red
                        llOption?.background = ResourcesUtils.getDrawable(mContext, R.mipmap.option_pk_red)
                        tvRedChose?.visibility = View.VISIBLE
                        tvBlueChose?.visibility = View.INVISIBLE
                        tvRedChose?.text = mContext.getString(R.string.option_chose, data.supportName)
                        tvContent.background =
                            ResourcesUtils.getDrawable(mContext, R.drawable.option_cor200_ff2752)
                        pbPk?.setProgressBtnBackgroundColor(
                            ResourcesUtils.getColor(mContext, R.color.option_ff2752))
                        pbPk?.setProgressBtnBackgroundSecondColor(
                            ResourcesUtils.getColor(mContext, R.color.option_4d2a62fd))
                    }
                    1 -> {
                        //blue
                        llOption?.background =
                            ResourcesUtils.getDrawable(mContext, R.mipmap.option_pk_blue)
                        tvRedChose?.visibility = View.INVISIBLE
                        tvBlueChose?.visibility = View.VISIBLE
                        tvBlueChose?.text =
                            mContext.getString(R.string.option_chose, data.supportName)
                        tvContent.background =
                            ResourcesUtils.getDrawable(mContext, R.drawable.option_cor200_2a62fd)
                        pbPk?.setProgressBtnBackgroundColor(
                            ResourcesUtils.getColor(mContext, R.color.option_4dff2752))
                        pbPk?.setProgressBtnBackgroundSecondColor(
                            ResourcesUtils.getColor(mContext, R.color.option_2a62fd))
                    }
                }
                // Progress follows the first participant's ratio but is pulled in near the ends. A
                // ratio strictly between 0 and 20 shows 25, and one strictly between 80 and 99
                // shows 75; anything else is used directly. For example, 10 gives 25, 90 gives 75
                // and 50 gives 50, while exactly 0, 20, 80, or 99 and above pass through
                // unchanged.
                if (data.participantList[0].supportRatio.toFloat() > 0 && data.participantList[0].supportRatio.toFloat() < 20) {
                    pbPk?.progress = 25f
                } else if (data.participantList[0].supportRatio.toFloat() > 80 && data.participantList[0].supportRatio.toFloat() < 99
                ) {
                    pbPk?.progress = 75f
                } else {
                    pbPk?.progress = data.participantList[0].supportRatio.toFloat()
                }
                // On a TYPE_VOTE card, tv_content shows option_has_vote and calls votePk. Every
                // other result card, that is any commented item, shows option_has_comment and
                // calls commentPk.
                if (type == TYPE_VOTE) {
                    tvContent.text =
                        ResourcesUtils.getString(mContext, R.string.option_has_vote)
                    tvContent.setOnClickListener {
                        votePk?.invoke(data.topicId.toString())
                    }
                } else {
                    tvContent.text =
                        ResourcesUtils.getString(mContext, R.string.option_has_comment)
                    tvContent.setOnClickListener {
                        commentPk?.invoke(data.topicId.toString())
                    }
                }
                holder!!.convertView.setOnClickListener {
                    openPk?.invoke(data.topicId.toString())
                }
            }
        }
    }

    override fun onDirection(): Int {
        return 0
    }


    /**
     * Decides the card state from two flags. Neither set gives TYPE_NOR and voted-only gives
     * TYPE_VOTE; any commented item gives TYPE_COMMENT, so isVoted=false with isCommented=true
     * still yields TYPE_COMMENT.
     */
    override fun getItemViewType(position: Int): Int {
        val data = mList[position]
        return if (!data.isVoted && !data.isCommented) {
            TYPE_NOR
        } else if (data.isVoted && !data.isCommented) {
            TYPE_VOTE
        } else {
            TYPE_COMMENT
        }
    }

    /**
     * Pulses a view by scaling it on both axes from 1.0 to 0.9 and back to 1.0 over 1000 ms,
     * repeating without end.
     */
    private fun suofang(textView: TextView) {
        val animatorSet = AnimatorSet()
        val scaleXAnimator = ObjectAnimator.ofFloat(textView, "scaleX", 1.0f, 0.9f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(textView, "scaleY", 1.0f, 0.9f, 1.0f)
        scaleXAnimator.repeatCount = INFINITE
        scaleYAnimator.repeatCount = INFINITE
        animatorSet.duration = 1000
        animatorSet.play(scaleXAnimator).with(scaleYAnimator) //两个动画同时开始
        animatorSet.start() //执行
    }

}
