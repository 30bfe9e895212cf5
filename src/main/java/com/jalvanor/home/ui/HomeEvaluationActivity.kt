/*
 * Shows the intelligent evaluation list in a vertical RecyclerView filled from
 * HomeEvaluationViewModel. onCreate records a count event, builds the list, starts the request and
 * registers observers. The loading flag toggles the loading indicator, error text appears as a
 * toast and the resource list fills the adapter. onDestroy records a matching count event that
 * differs only in its last argument.
 */
package com.jalvanor.home.ui

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.home.R
import com.jalvanor.home.adapter.EvaluationAdapter
import com.lanmevel.uamodule.util.UACountUtil

import kotlinx.android.synthetic.main.home_evaluation_activity.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeEvaluationActivity: BaseActivity() {

    private val homeEvaluationViewModel by viewModel<HomeEvaluationViewModel>()
    private lateinit var evaluationAdapter: EvaluationAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_evaluation_activity)
        UACountUtil.NewCountBtn("HX_100301", "HX_1003", "2", "", "", "2")
        ARouter.getInstance().inject(this)
        // The adapter must exist before setUpData, because the resource observer writes into it.
        initView()
        setUp()
        setUpData()
        setListener()
    }

    private fun setListener() {

    }

    private fun initView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_evaluation.layoutManager = linearLayoutManager
        evaluationAdapter = EvaluationAdapter(this)
        rc_evaluation.adapter = evaluationAdapter
    }

    private fun setUp() {

        // Only starts the load; the rows arrive through the resource observer registered in
        // setUpData.
        homeEvaluationViewModel.getEvaluation("xlkp_intelligent_evaluation")

    }

    private fun setUpData() {
        // The activity is the owner, so these observers stop when it is destroyed.
        homeEvaluationViewModel.dataLoading.observe(this, Observer {

            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        })

        homeEvaluationViewModel.error.observe(this, Observer {
            FollowIosToast.myToast(this, it)
        })

        homeEvaluationViewModel.resource.observe(this, Observer {
            // Each emission replaces the rows, so a screen made again with the kept list and a
            // new response shows each card once.
            evaluationAdapter.replaceList(it)
        })

        img_back.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same ids as the event in onCreate, with the last argument changed from 2 to 3.
        UACountUtil.NewCountBtn("HX_100301", "HX_1003", "2", "", "", "3")
    }


}
