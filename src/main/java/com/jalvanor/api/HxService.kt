/*
 * Declares the Retrofit client for the app's content, community, messaging and account back ends,
 * one suspend method per HTTP call. Each call uses an absolute URL, which replaces any base URL
 * set on the Retrofit instance. Callers get a Response wrapping an ApiResponse envelope whose
 * payload type differs per endpoint. Non-2xx statuses come back as a Response to inspect, not as a
 * thrown HttpException, while network failures still throw. Account calls (slide code, SMS code,
 * logins, token check, user info, profile update, avatar upload) sit under the user path and
 * everything else under xlkpapi.
 */
package com.jalvanor.api

import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.api.article.model.ArticleLikeData
import com.jalvanor.api.article.model.ArticleTagData
import com.jalvanor.api.article.model.ArticleTagPageData
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.api.course.model.CourseListBean
import com.jalvanor.api.course.model.CoursePost
import com.jalvanor.api.course.model.SearchListBean
import com.jalvanor.api.course.model.TeacherBean
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.ArticleButtonInfo
import com.jalvanor.api.home.model.AspectData
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.CollectPostBean
import com.jalvanor.api.home.model.CommentPostBean
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.api.home.model.CourseQueryData
import com.jalvanor.api.home.model.DefendGuideData
import com.jalvanor.api.home.model.FirstCategory
import com.jalvanor.api.home.model.FirstCategoryId
import com.jalvanor.api.home.model.HasNewNotice
import com.jalvanor.api.home.model.HomeArticleData
import com.jalvanor.api.home.model.LikePostBean
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.home.model.SearchData
import com.jalvanor.api.home.model.SearchList
import com.jalvanor.api.login.model.CheckLoginData
import com.jalvanor.api.login.model.LocalUserData
import com.jalvanor.api.login.model.LoginData
import com.jalvanor.api.login.model.LoginPostBean
import com.jalvanor.api.login.model.SlideCodeBean
import com.jalvanor.api.login.model.SmsCodeData
import com.jalvanor.api.login.model.SmsCodePostBean
import com.jalvanor.api.login.model.UvLoginPostBean
import com.jalvanor.api.me.model.Collect
import com.jalvanor.api.me.model.CommentData
import com.jalvanor.api.me.model.FansPageData
import com.jalvanor.api.me.model.FollowPageData
import com.jalvanor.api.me.model.InfoPostBean
import com.jalvanor.api.me.model.PersonalInfoData
import com.jalvanor.api.me.model.PostContent
import com.jalvanor.api.me.model.PostQA
import com.jalvanor.api.message.model.BulletinPageData
import com.jalvanor.api.message.model.MessageInfo
import com.jalvanor.api.message.model.NoticePageData
import com.jalvanor.api.option.model.OptionData
import com.jalvanor.api.parents.model.TopicList

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface HxService {
    /**
     * instanceCode defaults to "xlkp"; a null scenesCode leaves that parameter out, so the query
     * then carries only instanceCode.
     */
    @GET("https://service.example/xlkpapi/articleCategory/queryList")
    suspend fun getArticleCategory(
        @Query("scenesCode") scenesCode: String?,
        @Query("instanceCode") instanceCode: String = "xlkp"
    ): Response<ApiResponse<List<DefendGuideData>>>


    //首页年龄阶段查询文章列表
    @GET("https://service.example/xlkpapi/index/article/queryPage")
    suspend fun getArticleQery(
        @Query("pageIndex") pageIndex: Int,
        @Query("fenceCode") fenceCode: String?,
        @Query("instanceCode") instanceCode: String?,
        @Query("scenesCode") scenesCode: String?,
        @Query("pageSize") pageSize: Int = 15,
        @Query("bitCode") bitCode: String = "xlkp_index_article_ad"
    ): Response<ApiResponse<HomeArticleData>>

    /**
     * Unpaged: the whole List<Article> comes back at once, unlike the paged index query above;
     * either code may be null and is then omitted.
     */
    @GET("https://service.example/xlkpapi/article/queryListScenes")
    suspend fun getArticleScenes(
        @Query("fenceCode") fenceCode: String?,
        @Query("scenesCode") scenesCode: String?,
        @Query("instanceCode") instanceCode: String = "xlkp"
    ): Response<ApiResponse<List<Article>>>

    //查询文章详情
    @GET("https://service.example/xlkpapi/article/getById")
    suspend fun getArticleDetail(
        @Query("id") id: String?
    ): Response<ApiResponse<Article>>

    //推荐文章
    @GET("https://service.example/xlkpapi/article/queryList")
    suspend fun getRelatedArticle(
        @Query("articleIds") articleIds: String?
    ): Response<ApiResponse<List<Article>>>

    //推荐课程
    @GET("https://service.example/xlkpapi/wiki/related")
    suspend fun getRelatedCourse(
        @Query("courseIds") courseIds: String?
    ): Response<ApiResponse<List<CourseData>>>

    //获取课程
    @GET("https://service.example/xlkpapi/wiki/page")
    suspend fun getCourseQuery(
        @Query("firstCategoryId") firstCategoryId: String?,
        @Query("pageIndex") pageIndex: Int
    ): Response<ApiResponse<CourseQueryData>>

    /**
     * No parameters are sent, and the result is a whole list rather than a paged model.
     */
    @GET("https://service.example/xlkpapi/wiki/choose")
    //搜索框猜你想搜
    suspend fun getChoose(): Response<ApiResponse<List<CourseData>>>

    /**
     * A null keyword drops the parameter entirely rather than sending an empty keyword.
     */
    @GET("https://service.example/xlkpapi/wiki/fuzzySearch")
    //课程标题模糊搜索
    suspend fun getCourseSearch(
        @Query("keyword") keyword: String?
    ): Response<ApiResponse<List<CourseData>>>

    /**
     * Same code parameter as getSysList, but nullable here and returning a single FirstCategoryId
     * object instead of a list.
     */
    @GET("https://service.example/xlkpapi/sys/dict")
    //获取固定列表及一级固定列表值
    suspend fun getDict(
        @Query("code") code: String?
    ): Response<ApiResponse<FirstCategoryId>>

    /**
     * code is non-null, so the parameter is always present in the URL.
     */
    @GET("https://service.example/xlkpapi/sys/list")
    //获取固定内容显示
    suspend fun getSysList(
        @Query("code") code: String
    ): Response<ApiResponse<List<FirstCategory>>>

    /**
     * The Kotlin parameter is named id but goes out as tagId; only the annotation's name reaches
     * the server.
     */
    @GET("https://service.example/xlkpapi/article/queryPageTag")
    //标签分页查文章列表
    suspend fun getTagPage(
        @Query("tagId") id: Long,
        @Query("pageIndex") pageIndex: Int
    ): Response<ApiResponse<ArticleTagPageData>>

    /**
     * With the defaults, getTopic(1) requests ?pageIndex=1&pageSize=10&topicType=1.
     */
    @GET("https://service.example/xlkpapi/topic/topicPage")
    //获取主题列表
    suspend fun getTopic(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int = 10,
        @Query("topicType") topicType: Int = 1
    ): Response<ApiResponse<TopicList>>

    /**
     * topicType is a String here though getTopic takes an Int; both render as the same query text,
     * e.g. topicType=1.
     */
    @GET("https://service.example/xlkpapi/topic/pkTopicList")
    //获取PK主题列表
    suspend fun getPkList(
        @Query("topicType") topicType: String
    ): Response<ApiResponse<List<OptionData>>>

    /**
     * Both ids are required Strings, and the reply is a single OptionData rather than the list
     * getPkList returns.
     */
    @GET("https://service.example/xlkpapi/topic/topicPKVote")
    //获取PK投票
    suspend fun getPKVote(
        @Query("participantId") participantId: String,
        @Query("topicId") topicId: String
    ): Response<ApiResponse<OptionData>>

    @POST("https://service.example/xlkpapi/userCollect/collect")
    //用户收藏
    suspend fun getCollect(
        @Body collectPostBean: CollectPostBean?
    ): Response<ApiResponse<Boolean>>

    /**
     * Counterpart of getCollect with its own bean type; the same null-body rule applies.
     */
    @POST("https://service.example/xlkpapi/userCollect/cancel")
    //取消收藏
    suspend fun getCancelCollect(
        @Body cancelCollectPostBean: CancelCollectPostBean?
    ): Response<ApiResponse<Boolean>>

    /**
     * moduleType is a String here but an Int in getLikePage; pageSize defaults to 10.
     */
    @GET("https://service.example/xlkpapi/userCollect/queryPage")
    //获取收藏分页信息
    suspend fun getCollectQuery(
        @Query("moduleType") moduleType: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Response<ApiResponse<Collect>>

    /**
     * Fans and follows take the same arguments in the same order, pageIndex then userId, and
     * differ only in path and result model.
     */
    @GET("https://service.example/xlkpapi/follow/fansPaging")
    //粉丝分页获取
    suspend fun getFansPage(
        @Query("pageIndex") pageIndex: Int,
        @Query("userId") userId: String
    ): Response<ApiResponse<FansPageData>>

    /**
     * Like getFansPage, userId is non-null and always sent.
     */
    @GET("https://service.example/xlkpapi/follow/followsPaging")
    //关注分页获取
    suspend fun getFollowPage(
        @Query("pageIndex") pageIndex: Int,
        @Query("userId") userId: String
    ): Response<ApiResponse<FollowPageData>>

    /**
     * All three arguments are required, with topicType passed as a String.
     */
    @GET("https://service.example/xlkpapi/user/postContent")
    //用户 Tab 获取发布内容
    suspend fun getPostContent(
        @Query("topicType") topicType: String,
        @Query("userId") userId: String,
        @Query("pageIndex") pageIndex: Int
    ): Response<ApiResponse<PostContent>>

    /**
     * POST with no parameters: Retrofit sends an empty request body, and the result is a plain
     * list rather than a paged model.
     */
    @POST("https://service.example/xlkpapi/user/postQA")
    //帖子问答
    suspend fun getPostQA(
    ): Response<ApiResponse<List<PostQA>>>

    /**
     * Not paged: only topicType is sent.
     */
    @GET("https://service.example/xlkpapi/comment/userComments")
    //用户评论
    suspend fun getComments(
        @Query("topicType") topicType: String
    ): Response<ApiResponse<List<CommentData>>>

    /**
     * userId is required, so a profile can be fetched for any user, not only the signed-in one.
     */
    @GET("https://service.example/xlkpapi/user/personal")
    //个人信息
    suspend fun getPersonalInfo(
        @Query("userId") userId: String
    ): Response<ApiResponse<PersonalInfoData>>

    /**
     * Takes no paging argument, unlike getNoticePage and getBulletinPage further down.
     */
    @GET("https://service.example/xlkpapi/message/messagePage")
    //获取消息
    suspend fun getMessageInfo(): Response<ApiResponse<MessageInfo>>

    /**
     * Parameterless GET whose payload is a HasNewNotice model.
     */
    @GET("https://service.example/xlkpapi/message/hasNewNotice")
    //是否获取点赞关注更多消息
    suspend fun getGoodImport(): Response<ApiResponse<HasNewNotice>>

    /**
     * resourceId is a Long and moduleType an Int, unlike the String moduleType used by
     * getCollectQuery.
     */
    @GET("https://service.example/xlkpapi/userGood/userPage")
    //点赞分页列表
    suspend fun getLikePage(
        @Query("resourceId") resourceId: Long,
        @Query("pageIndex") pageIndex: Int,
        @Query("moduleType") moduleType: Int
    ): Response<ApiResponse<ArticleLikeData>>

    /**
     * Retrofit expands idList into one idList parameter per element, so [5, 9] becomes
     * idList=5&idList=9. A null list or a null endDate drops that parameter. Shares its result
     * model with getKnowPage, which takes the same arguments minus order.
     */
    @GET("https://service.example/xlkpapi/comment/replyPage")
    //回复列表
    suspend fun getReplyPage(
        @Query("commentId") commentId: Long,
        @Query("order") order: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("replyType") replyType: Int,
        @Query("idList") idList: List<Long>?,
        @Query("endDate") endDate: String?
    ): Response<ApiResponse<ArticleCommentData>>

    /**
     * Same query shape as getReplyPage without order; an empty idList adds no idList parameters at
     * all.
     */
    @GET("https://service.example/xlkpapi/comment/knowPaging")
    //所有回复列表
    suspend fun getKnowPage(
        @Query("commentId") commentId: Long,
        @Query("pageIndex") pageIndex: Int,
        @Query("replyType") replyType: Int,
        @Query("idList") idList: List<Long>?,
        @Query("endDate") endDate: String?
    ): Response<ApiResponse<ArticleCommentData>>

    /**
     * Looks a reply up by replyId and returns the same ReplyData model that postComment sends
     * back.
     */
    @GET("https://service.example/xlkpapi/comment/detail")
    //回复内容
    suspend fun getCommentDetail(
        @Query("replyId") replyId: Long
    ): Response<ApiResponse<ReplyData>>

    /**
     * The saved reply comes back as ReplyData in the envelope's data; a null bean makes Retrofit
     * throw before anything is sent.
     */
    @POST("https://service.example/xlkpapi/comment/saveReply")
    //保存回复内容，和回复回复
    suspend fun postComment(@Body commentPostBean: CommentPostBean?): Response<ApiResponse<ReplyData>>

    /**
     * No arguments; the full teacher list arrives in one call.
     */
    @GET("https://service.example/xlkpapi/course/selection/courseTeachers")
    //老师Tab 信息获取
    suspend fun getCourseTeacher(): Response<ApiResponse<List<TeacherBean>>>

    /**
     * Paging and filters travel in the CoursePost body rather than the query string.
     */
    @POST("https://service.example/xlkpapi/course/selection/pageCourses")
    //分页获取课程列表
    suspend fun getCourseList(
        @Body coursePost: CoursePost?
    ): Response<ApiResponse<CourseListBean>>

    /**
     * id is a non-null Long, so it is always sent.
     */
    @GET("https://service.example/xlkpapi/articleTag/getById")
    //查询标签详情
    suspend fun getArticleTag(@Query("id") id: Long): Response<ApiResponse<ArticleTagData>>

    /**
     * Fetches only the interaction info for an article, separately from getArticleDetail.
     */
    @GET("https://service.example/xlkpapi/article/getButtonInfoById")
    //查询文章详情互动信息
    suspend fun getButtonInfo(@Query("id") id: Long): Response<ApiResponse<ArticleButtonInfo>>

    /**
     * A null code omits the parameter.
     */
    @GET("https://service.example/xlkpapi/course/search/singleSearch")
    //搜索课表
    suspend fun getSearch(
        @Query("code") code: String?
    ): Response<ApiResponse<List<SearchListBean>>>

    /**
     * bitCode has no default here, unlike getArticleQery, where it defaults to
     * xlkp_index_article_ad.
     */
    @GET("https://service.example/xlkpapi/configResource/queryList")
    //获取广告展位
    suspend fun getResource(
        @Query("bitCode") bitCode: String?
    ): Response<ApiResponse<List<ResourceData>>>

    /**
     * Returns one AspectData object, not a list; a null code is omitted.
     */
    @GET("https://service.example/xlkpapi/courseSelection/focusAspect")
    //获取课程维度
    suspend fun getFocusAspect(
        @Query("code") code: String?
    ): Response<ApiResponse<AspectData>>

    /**
     * Account call under the user path rather than xlkpapi; it takes no arguments.
     */
    @GET("https://service.example/user/login/getSlidePicCode")
    //得到滑块信息
    suspend fun getSlidePic(): Response<ApiResponse<SlideCodeBean>>

    /**
     * The body type is non-nullable, so the compiler requires a bean.
     */
    @POST("https://service.example/user/login/getSmsCode")
    //手机号验证码登录拿验证码
    suspend fun getSmsCode(
        @Body smsCodePostBean: SmsCodePostBean
    ): Response<ApiResponse<SmsCodeData>>

    /**
     * Returns the same LocalUserData model as postInfo.
     */
    @GET("https://service.example/user/user/getUserInfo")
    //获取用户信息
    suspend fun getUserInfo(): Response<ApiResponse<LocalUserData>>

    /**
     * Returns LoginData, the same model as getUvLogin, so both login paths yield one result type.
     */
    @POST("https://service.example/user/login/smsLogin")
    //验证码登录
    suspend fun getLogin(
        @Body loginPostBean: LoginPostBean
    ): Response<ApiResponse<LoginData>>

    @GET("https://service.example/user/login/checkUserTokenStatus")
    //判断token是否失效
    suspend fun getCheckToken(): Response<ApiResponse<CheckLoginData>>

    @POST("https://service.example/user/login/uvLogin")
    //一键登录
    suspend fun getUvLogin(
        @Body uvLoginPostBean: UvLoginPostBean
    ): Response<ApiResponse<LoginData>>

    /**
     * Returns LocalUserData, the same model getUserInfo yields.
     */
    @POST("https://service.example/user/user/updateBaseInfo")
    //修改个人信息
    suspend fun postInfo(
        @Body infoPostBean: InfoPostBean
    ): Response<ApiResponse<LocalUserData>>

    @Multipart
    @POST("https://service.example/user/common/upload")
    //上传服务器上传前台图像 ，获取URL
    suspend fun postAvater(
        @Part file: MultipartBody.Part,
        @Query("type") type: String = "user"
    ): Response<ApiResponse<String>>

    /**
     * source is a required Int, shared with getSearchResult and getSearchHot; a null keyword is
     * omitted.
     */
    @GET("https://service.example/xlkpapi/search/matchList")
    //匹配查找远程列表
    suspend fun getMatch(
        @Query("keyword") keyword: String?,
        @Query("source") source: Int
    ): Response<ApiResponse<List<String>>>

    /**
     * Same parameters as getMatch, but the payload is SearchList entries instead of plain strings.
     */
    @GET("https://service.example/xlkpapi/search/contentList")
    //搜索结果查询
    suspend fun getSearchResult(
        @Query("keyword") keyword: String?,
        @Query("source") source: Int
    ): Response<ApiResponse<List<SearchList>>>

    /**
     * Only source is sent.
     */
    @GET("https://service.example/xlkpapi/search/click")
    //搜索热词列表
    suspend fun getSearchHot(
        @Query("source") source: Int
    ): Response<ApiResponse<SearchData>>

    /**
     * Unlike postAvater there is no type query, and the part is nullable; Retrofit adds the part
     * only when it is non-null.
     */
    @Multipart
    @POST("https://service.example/xlkpapi/sys/uploadImage")
    //上传服务器上传前台图像 ，获取URL
    suspend fun postImage(
        @Part file: MultipartBody.Part?
    ): Response<ApiResponse<String>>

    /**
     * eventType and pageIndex are both required Ints; getBulletinPage takes the same pair but
     * parses into BulletinPageData.
     */
    @GET("https://service.example/xlkpapi/message/noticePaging")
    //通知列表
    suspend fun getNoticePage(
        @Query("eventType") eventType: Int,
        @Query("pageIndex") pageIndex: Int
    ): Response<ApiResponse<NoticePageData>>

    @GET("https://service.example/xlkpapi/message/bulletinPaging")
    //公告
    suspend fun getBulletinPage(
        @Query("eventType") eventType: Int,
        @Query("pageIndex") pageIndex: Int
    ): Response<ApiResponse<BulletinPageData>>

    /**
     * courseId is a non-null String; the poster comes back as the data string.
     */
    @GET("https://service.example/xlkpapi/poster/getCoursePoster")
    //获取课程海报
    suspend fun getCoursePoster(
        @Query("courseId") courseId: String
    ): Response<ApiResponse<String>>


    /**
     * Follow and unfollow are both GET requests keyed only by followUserId; a null id leaves the
     * parameter off.
     */
    @GET("https://service.example/xlkpapi/follow/follow")
    //关注
    suspend fun follow(
        @Query("followUserId") followUserId: String?
    ): Response<ApiResponse<Boolean>>

    @GET("https://service.example/xlkpapi/follow/cancel")
    //取关
    suspend fun cancelFollow(
        @Query("followUserId") followUserId: String?
    ): Response<ApiResponse<Boolean>>

    /**
     * Like and cancel-like post separate bean types, and Retrofit throws if either bean is null.
     */
    @POST("https://service.example/xlkpapi/userGood/like")
    //动态点赞
    suspend fun getLike(
        @Body likePostBean: LikePostBean?
    ): Response<ApiResponse<Boolean>>

    @POST("https://service.example/xlkpapi/userGood/cancel")
    //取消点赞
    suspend fun getCancelLike(
        @Body cancelLikePostBean: CancelLikePostBean?
    ): Response<ApiResponse<Boolean>>


}
