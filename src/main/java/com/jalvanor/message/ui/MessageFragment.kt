/*
 * Builds the message tab, made of a three-column grid of notices and a vertical bulletin list.
 * Both are filled from the single MessageInfo that MessageViewModel.message emits. getMessage runs
 * on every onResume, so the lists reload whenever the tab returns to the foreground. A banner asks
 * the user to turn on notifications when they are off.
 */
package com.jalvanor.message.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvanor.api.message.model.MessageInfo
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.util.NotificationsUtils
import com.jalvanor.message.R
import com.jalvanor.message.adapter.BulletinAdapter
import com.jalvanor.message.adapter.MessageNoticeAdapter

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 描述：消息
 */
class MessageFragment : BaseFragment() {

    private val messageViewModel: MessageViewModel by lazy {
        getViewModel<MessageViewModel>()
    }

    private lateinit var messageNoticeAdapter: MessageNoticeAdapter
    private lateinit var bulletinAdapter: BulletinAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.message_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come before setUpData, since the observer writes into both adapters that
        // initView creates.
        initView()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView() {
        //消息列表
        val manager = GridLayoutManager(context, 3)
        manager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rc_notice).layoutManager = manager
        // The adapter gets the user id as text. When getUser() returns null, the safe call gives
        // null, and toString() turns it into the string "null".
        messageNoticeAdapter =
            MessageNoticeAdapter(context!!, messageViewModel.localDataSource.getUser()?.userId.toString())
        requireView().findViewById<RecyclerView>(R.id.rc_notice).adapter = messageNoticeAdapter

        //公告列表
        val bulletinNoticeManager = LinearLayoutManager(context)
        bulletinNoticeManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rc_bulletin).layoutManager =
            bulletinNoticeManager
        bulletinAdapter = BulletinAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.rc_bulletin).adapter = bulletinAdapter
    }

    private fun setUpData() {
        //消息上下模块
        messageViewModel.message.observe(viewLifecycleOwner, object : Observer<MessageInfo> {
            // Each emission replaces both lists in full. A null value fails the !! assertion.
            override fun onChanged(messageInfo: MessageInfo?) {
                //消息列表
                messageNoticeAdapter.replaceList(messageInfo!!.noticeMsgList)
                //公告列表
                bulletinAdapter.replaceList(messageInfo.bulletinMsgList)
            }
        })
    }

    private fun setListener() {
        // The banner is shown only when notifications are off. Otherwise its visibility is left as
        // the layout defines it.
        if (!NotificationsUtils.isNotificationEnabled(context!!)) {
            //未打开消息订阅
            requireView().findViewById<LinearLayout>(R.id.ll_ops).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_open_ops)
            .setOnClickListener(object : View.OnClickListener {
                // Hides the banner right after requesting the settings screen, without checking
                // whether the user actually turned notifications on.
                override fun onClick(v: View?) {
                    // 进入设置界面
                    NotificationsUtils.requestNotify(context!!)
                    requireView().findViewById<LinearLayout>(R.id.ll_ops).visibility = View.GONE
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // onResume comes after onViewCreated in the fragment lifecycle, so the observer and both
        // adapters already exist when the result arrives.
        messageViewModel.getMessage()
    }

    private fun setUp() {
    }
}
