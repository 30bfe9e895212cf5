/*
 * Collects page path strings whose first segment names the area: app, login, openad, home,
 * article, me or message. Every value is distinct, so each constant selects its own page.
 */
package com.jalvanor.core.constants

object PagePathConstants {
    const val MAIN_ACTIVITY = "/app/main" //主页面
    const val WELCOME_ACTIVITY = "/app/welcome" //启动页
    const val LOGIN_REGIST_ACTIVITY = "/login/loginregist" //登录注册
    /**
     * The web page sits under the openad group rather than app.
     */
    const val JS_WEB_ACTIVITY = "/openad/webview" //WebView
    const val GUIDE_ACTIVITY = "/app/guide" //引导页
    const val DEFEND_GUIDE = "/home/defendguide" //防护页
    const val LOGIN_SECURITY = "/login/security"    //账号安全
    const val EVALUATION = "/home/evaluation"       //课程评价
    const val COURSE_SEARCH = "/home/coursesearch"       //课程搜索
    const val COURSE_SEARCH_RESULT = "/home/coursesearchresult"       //课程搜索结果
    const val HOME_TYPE = "/home/type"    //分区

    //文章标签首页
    const val ARTICLE_TAG = "/article/tag"

    const val HOME_SEARCH = "/home/search" //主页面我要找
    /**
     * Search and its result page are separate paths, as are COURSE_SEARCH and
     * COURSE_SEARCH_RESULT.
     */
    const val HOME_SEARCH_RESULT = "/home/searchresult"  //搜索结果页面

    //文章详情
    const val ARTICLE_CONTENT = "/article/article"

    //检测画质页面
    const val CHECK_IMAGE = "/article/checkimg"

    //评论详情页面
    const val REPLY_DETAIL = "/article/replydetail"
    //测试回复详情
    const val REPLY_DETAIL_TEST = "/article/replytest"

    //主页面的关注页面
    const val ME_FOLLOW = "/me/follow/"
    //粉丝页面
    const val ME_FANS = "/me/fans"
    //我的收藏
    const val COLLECT   = "/me/collect"
    //编辑页面
    const val EDITINFO = "/me/editinfo"
    //我的设置
    const val SET = "/me/setting"
    //个人中心入口
    const val ME_CENTER = "/me/center"
    //意见反馈
    const val FEEDBACK = "/me/feedback"
    //关于我们
    const val ABOUT_US = "/me/aboutus"
    //热门项目详情
    const val HOT_PROJECT = "/home/hotproject"
    //分区全部列表
    const val HOME_COURSE_WIKI = "/home/coursewiki"

    //消息(分消息所有，私信，通知)
    const val MESSAGE_NOTICE = "/message/notice"
    //消息(公告进入)
    const val MESSAGE_BULLETIN = "/message/bulletin"

    //进入课程详情
    const val COURESE_DETAIL = "/home/course"
}
