/*
 * Bundles three SearchList lists: history searches, hot searches and hot topics.
 */
package com.jalvanor.api.home.model

data class SearchData(
    val historySearchList: List<SearchList>,
    val hotSearchList: List<SearchList>,
    val hotTopicList: List<SearchList>
)
