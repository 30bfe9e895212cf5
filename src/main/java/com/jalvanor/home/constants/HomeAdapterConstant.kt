package com.jalvanor.home.constants

/**
 * Home header types use 0 to 4 and article-detail types use 10 to 15, with every value distinct.
 */
object HomeAdapterConstant {
    /**
     * 首页头部
     */
    //banner
    const val BANNERTYPE = 0
    //黄金矿工
    const val GOLDRING = 1
    //pk例表
    const val PKLIST = 2
    //出门必读列表
    const val ARTICLE = 3
    //进来专属(头条id)
    const val TOUTIAO = 4

    /**
     * 点击阅读文章详情头部
     */
    //article文章内容
    const val ARTICLECONTENT = 11
    //相关课程
    const val RELATEDCOURSE = 12
    //相关阅读
    const val RELATEDARTICLE = 13
    //用户评论头部
    const val COMMENTHEAD = 14
    //用户评论
    const val ARTICLECOMMENT = 15

    const val ARTICLEHEADER = 10
}
