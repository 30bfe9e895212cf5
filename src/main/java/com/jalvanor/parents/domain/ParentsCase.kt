/*
 * Passes the parents home page requests straight through to ParentsRepository, returning its
 * Result unchanged for the banner resource by code and for one page of topics.
 */
package com.jalvanor.parents.domain

import com.jalvanor.api.Result
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.parents.ParentsRepository
import com.jalvanor.api.parents.model.TopicList

class ParentsCase(val parentsRepository: ParentsRepository) {
    /**
     * 获取家长首页轮播图
     * */
    suspend fun getResource(code: String): Result<List<ResourceData>> = parentsRepository.getResource(code)

    /**
     * 获取家长首页话题列表
     * */
    suspend fun getTopic(pageIndex: Int): Result<TopicList> = parentsRepository.getTopic(pageIndex)
}
