// Stand-in: a small working replacement for the app's backend (HxService) and its analytics service, for local runs and tests.
package com.jalvanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvanor.stubserver.HxServer.Handler;
import com.jalvanor.stubserver.HxServer.Refuse;
import com.jalvanor.stubserver.HxServer.Req;
import com.jalvanor.stubserver.Store.Cmt;
import com.jalvanor.stubserver.Store.Col;
import com.jalvanor.stubserver.Store.Follow;
import com.jalvanor.stubserver.Store.Like;
import com.jalvanor.stubserver.Store.Note;
import com.jalvanor.stubserver.Store.User;
import com.jalvanor.stubserver.Store.Vote;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import static com.jalvanor.stubserver.Json.*;

/** The 57 HxService endpoints. Paths and parameter names follow api/HxService.kt. */
final class Api {
    private static final int NEXT = 1, PREV = 2;
    private final Store st;
    private final HxServer srv;
    private final Random rnd = new SecureRandom();
    private final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Double> slideAnswers = new HashMap<>();
    private final Set<String> slideUsed = new HashSet<>();
    private final Map<String, String[]> smsTokens = new HashMap<>();  // smsToken → {phone, code}
    final Map<String, String> lastSms = new HashMap<>();

    Api(Store st, HxServer srv) { this.st = st; this.srv = srv; }

    Long userFor(String token) { return token == null ? null : tokens.get(token); }

    void register(Map<String, Handler> m) {
        m.put("GET /xlkpapi/articleCategory/queryList", this::articleCategory);
        m.put("GET /xlkpapi/index/article/queryPage", this::indexArticles);
        m.put("GET /xlkpapi/article/queryListScenes", this::articleScenes);
        m.put("GET /xlkpapi/article/getById", this::articleById);
        m.put("GET /xlkpapi/article/queryList", r -> map(known(ids(r.s("articleIds")), st.articles), a -> st.article(a, r.uid)));
        m.put("GET /xlkpapi/wiki/related", r -> map(known(ids(r.s("courseIds")), st.courses), st::courseData));
        m.put("GET /xlkpapi/wiki/page", r -> {
            String cat = r.need("firstCategoryId");
            return page(r, map(filter(st.courses.values(), c -> cat.equals(s(c, "cat"))), st::courseData), 10, 0);
        });
        m.put("GET /xlkpapi/wiki/choose", r -> map(top(st.courses.values(), byInt("users"), 4), st::courseData));
        m.put("GET /xlkpapi/wiki/fuzzySearch", r -> map(filter(st.courses.values(), c -> !kw(r).isEmpty() && courseMatches(c, kw(r))), st::courseData));
        m.put("GET /xlkpapi/sys/dict", r -> o("firstCategoryId", dict(r.need("code"))));
        m.put("GET /xlkpapi/sys/list", r -> dict(r.need("code")));
        m.put("GET /xlkpapi/article/queryPageTag", this::tagPage);
        m.put("GET /xlkpapi/topic/topicPage", r -> page(r, r.i("topicType", 1) != 1 ? new ArrayList<JsonObject>()
                : map(top(st.topics.values(), Comparator.comparingInt((JsonObject t) -> i(t, "sort")), 99), st::topic), 10, 0));
        m.put("GET /xlkpapi/topic/pkTopicList", r -> map(filter(st.pks.values(), p -> "2".equals(r.s("topicType") == null ? "2" : r.s("topicType").trim())), p -> st.option(p, r.uid)));
        m.put("GET /xlkpapi/topic/topicPKVote", this::pkVote);
        m.put("POST /xlkpapi/userCollect/collect", this::collect);
        m.put("POST /xlkpapi/userCollect/cancel", this::cancelCollect);
        m.put("GET /xlkpapi/userCollect/queryPage", this::collectPage);
        m.put("GET /xlkpapi/follow/fansPaging", r -> followPage(r, true));
        m.put("GET /xlkpapi/follow/followsPaging", r -> followPage(r, false));
        m.put("GET /xlkpapi/user/postContent", this::postContent);
        m.put("POST /xlkpapi/user/postQA", this::postQA);
        m.put("GET /xlkpapi/comment/userComments", this::userComments);
        m.put("GET /xlkpapi/user/personal", r -> st.personal(user(r.l("userId")), r.uid));
        m.put("GET /xlkpapi/message/messagePage", this::messagePage);
        m.put("GET /xlkpapi/message/hasNewNotice", r -> {
            long uid = r.auth();
            return o("hasNewNotice", st.notes.stream().anyMatch(n -> n.to == uid && !n.read));
        });
        m.put("GET /xlkpapi/userGood/userPage", this::likePage);
        m.put("GET /xlkpapi/comment/replyPage", this::replyPage);
        m.put("GET /xlkpapi/comment/knowPaging", this::knowPage);
        m.put("GET /xlkpapi/comment/detail", r -> st.reply(comment(r.l("replyId")), r.uid, true));
        m.put("POST /xlkpapi/comment/saveReply", this::saveReply);
        m.put("GET /xlkpapi/course/selection/courseTeachers", this::teachers);
        m.put("POST /xlkpapi/course/selection/pageCourses", this::pageCourses);
        m.put("GET /xlkpapi/articleTag/getById", this::articleTag);
        m.put("GET /xlkpapi/article/getButtonInfoById", this::buttonInfo);
        m.put("GET /xlkpapi/course/search/singleSearch", this::singleSearch);
        m.put("GET /xlkpapi/configResource/queryList", r -> st.resources(r.need("bitCode")));
        m.put("GET /xlkpapi/courseSelection/focusAspect", this::focusAspect);
        m.put("GET /user/login/getSlidePicCode", this::slidePic);
        m.put("POST /user/login/getSmsCode", this::smsCode);
        m.put("GET /user/user/getUserInfo", r -> st.localUser(user(r.auth())));
        m.put("POST /user/login/smsLogin", this::smsLogin);
        m.put("GET /user/login/checkUserTokenStatus", r -> o("hasLogin", r.uid != null));
        m.put("POST /user/login/uvLogin", r -> { throw bad("本机号码一键登录暂不可用，请使用短信验证码登录"); });
        m.put("POST /user/user/updateBaseInfo", this::updateInfo);
        m.put("POST /user/common/upload", this::upload);
        m.put("GET /xlkpapi/search/matchList", this::matchList);
        m.put("GET /xlkpapi/search/contentList", this::contentList);
        m.put("GET /xlkpapi/search/click", this::searchClick);
        m.put("POST /xlkpapi/sys/uploadImage", this::upload);
        m.put("GET /xlkpapi/message/noticePaging", this::noticePaging);
        m.put("GET /xlkpapi/message/bulletinPaging", this::bulletinPaging);
        m.put("GET /xlkpapi/poster/getCoursePoster", this::coursePoster);
        m.put("GET /xlkpapi/follow/follow", this::follow);
        m.put("GET /xlkpapi/follow/cancel", r -> {
            long uid = r.auth(), to = r.l("followUserId");
            st.follows.removeIf(f -> f.from == uid && f.to == to);
            return true;
        });
        m.put("POST /xlkpapi/userGood/like", this::like);
        m.put("POST /xlkpapi/userGood/cancel", this::cancelLike);
    }

    // ---- shared helpers

    static Refuse bad(String msg) { return new Refuse(400, msg); }

    private static String uuid() { return UUID.randomUUID().toString().replace("-", ""); }

    private static <T> List<JsonObject> map(Collection<T> in, Function<T, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (T t : in) out.add(f.apply(t));
        return out;
    }

    private static <T> List<T> filter(Collection<T> in, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : in) if (p.test(t)) out.add(t);
        return out;
    }

    /** The first n of `in` sorted by `by`. */
    private static <T> List<T> top(Collection<T> in, Comparator<T> by, int n) {
        List<T> out = new ArrayList<>(in);
        out.sort(by);
        return out.size() > n ? out.subList(0, n) : out;
    }

    /** Descending by an int seed field. */
    private static Comparator<JsonObject> byInt(String k) { return Comparator.comparingInt((JsonObject x) -> i(x, k)).reversed(); }

    private static <T> List<T> known(List<Long> ids, Map<Long, T> from) {
        List<T> out = new ArrayList<>();
        for (long id : ids) if (from.containsKey(id)) out.add(from.get(id));
        return out;
    }

    /** A paging wrapper over `all` for the query's pageIndex/pageSize; hasNextPage / hasPrevPage only where the model has them. */
    private static JsonObject page(Req r, List<JsonObject> all, int defSize, int flags) {
        return page(r, all, r.i("pageIndex", 1), r.i("pageSize", defSize), flags);
    }

    private static JsonObject page(Req r, List<JsonObject> all, int pageIndex, int pageSize, int flags) {
        pageIndex = Math.max(1, pageIndex);
        pageSize = Math.max(1, pageSize);
        int total = all.size(), from = Math.min(total, (pageIndex - 1) * pageSize), to = Math.min(total, from + pageSize);
        int totalPage = (total + pageSize - 1) / pageSize;
        JsonObject p = o("offset", from, "pageIndex", pageIndex, "pageSize", pageSize, "resultObj", new ArrayList<>(all.subList(from, to)),
                "rows", to - from, "totalCount", total, "totalPage", totalPage);
        if ((flags & NEXT) != 0) p.addProperty("hasNextPage", pageIndex < totalPage);
        if ((flags & PREV) != 0) p.addProperty("hasPrevPage", pageIndex > 1 && total > 0);
        r.pageInfo = o("pageNum", pageIndex, "pageSize", pageSize, "totalCount", total);
        return p;
    }

    private User user(long id) {
        User u = st.user(id);
        if (u == null) throw bad("用户不存在");
        return u;
    }

    private JsonObject articleSeed(long id) {
        JsonObject a = st.articles.get(id);
        if (a == null) throw bad("文章不存在");
        return a;
    }

    private Cmt comment(long id) {
        Cmt c = st.comments.get(id);
        if (c == null) throw bad("评论不存在");
        return c;
    }

    private static List<Long> ids(String csv) {
        List<Long> out = new ArrayList<>();
        for (String s : csv == null ? new String[0] : csv.split(",")) {
            try { if (!s.trim().isEmpty()) out.add(Long.parseLong(s.trim())); } catch (NumberFormatException ignored) { }
        }
        return out;
    }

    private static String str(JsonObject b, String k) { return has(b, k) ? b.get(k).getAsString() : null; }

    private static long bodyLong(JsonObject b, String k) {
        try { return b.get(k).getAsLong(); } catch (RuntimeException e) { throw bad("参数格式错误: " + k); }
    }

    private static String kw(Req r) { return r.s("keyword") == null ? "" : r.s("keyword").trim(); }

    private static boolean contains(String hay, String kw) { return hay.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT)); }

    private List<JsonObject> inFence(String fence) { return filter(st.articles.values(), a -> strs(arr(a, "fence")).contains(fence)); }

    private List<JsonObject> newestArticles() { return st.sortedArticles(st.articles.values(), false); }

    private static JsonObject searchItem(String content, long id, int type, String typeName) {
        return o("content", content, "topicId", id, "type", type, "typeName", typeName);
    }

    // ---- home and articles

    private Object articleCategory(Req r) {
        String scenes = r.need("scenesCode");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : filter(objs(st.seed, "guides"), g -> scenes.equals(s(g, "scenes"))))
            out.add(o("code", s(g, "code"), "hasSelected", out.isEmpty() ? 1 : 0, "id", l(g, "id"),
                    "instanceCode", r.s("instanceCode") == null ? "xlkp" : r.s("instanceCode"), "name", s(g, "name"), "scenesCode", scenes));
        return out;
    }

    /** Feed rows (home/adapter/HomeArticleVAdapter.kt getItemViewType): type 1 article, 3 video, 2 ad row after the third article. */
    private Object indexArticles(Req r) {
        List<JsonObject> rows = map(st.sortedArticles(inFence(r.need("fenceCode")), true),
                a -> o("adResourceList", new JsonArray(), "article", st.article(a, r.uid), "type", has(a, "video") ? 3 : 1));
        List<JsonObject> ads = st.resources(r.s("bitCode") == null ? "xlkp_index_article_ad" : r.s("bitCode"));
        if (rows.size() >= 3 && !ads.isEmpty()) rows.add(3, o("adResourceList", ads, "article", st.blankArticle(), "type", 2));
        return page(r, rows, 15, NEXT);
    }

    private Object articleScenes(Req r) {
        return map(top(inFence(r.need("fenceCode")), Comparator.comparingLong((JsonObject a) -> st.views(a)).reversed(), 99), a -> st.article(a, r.uid));
    }

    private Object articleById(Req r) {
        JsonObject a = articleSeed(r.l("id"));
        st.extraViews.merge(l(a, "id"), 1L, Long::sum);
        return st.article(a, r.uid);
    }

    private Object tagPage(Req r) {
        long tag = r.l("tagId");
        if (!st.tags.containsKey(tag)) throw bad("标签不存在");
        return page(r, map(filter(newestArticles(), a -> longs(arr(a, "tags")).contains(tag)), a -> st.article(a, r.uid)), 10, NEXT);
    }

    private Object articleTag(Req r) {
        JsonObject t = st.tags.get(r.l("id"));
        if (t == null) throw bad("标签不存在");
        long id = l(t, "id"), views = l(t, "views");
        return o("bgImgUrl", st.base + "/img/tag" + id + ".png?w=750&h=300", "id", id, "remark", s(t, "remark"),
                "title", s(t, "title"), "viewCount", views, "viewCountStr", Store.countStr(views));
    }

    /** shareConfigRes opens the share sheet (openMode 7, openad/utils/OpAdUtil.kt), materialConfigResource the consult page. */
    private Object buttonInfo(Req r) {
        JsonObject a = articleSeed(r.l("id"));
        long id = l(a, "id");
        List<String> imgs = st.images(a), courses = strs(arr(a, "courses"));
        String detail = "https://app.example/report/#/articleDetail?id=" + id;
        JsonObject material = st.resources("material").get(0);
        JsonObject share = st.resource(o("id", 9000 + id, "title", s(a, "title"), "subTitle", s(a, "sum"),
                "imgUrl", imgs.isEmpty() ? "" : imgs.get(0), "openMode", 7, "linkUrl", detail,
                "shareWithCourseId", courses.isEmpty() ? "" : courses.get(0)), "article_share");
        return o("detailUrl", detail, "id", id, "materialConfigResource", material, "materialId", l(material, "id"),
                "materialText", s(material, "title"), "shareConfigRes", share);
    }

    private Object focusAspect(Req r) {
        JsonObject all = st.seed.getAsJsonObject("aspects"), a = all.getAsJsonObject(all.has(r.need("code")) ? r.need("code") : "_default");
        List<JsonObject> contents = new ArrayList<>();
        for (JsonElement e : arr(a, "items")) {
            JsonArray it = e.getAsJsonArray();
            contents.add(o("code", it.get(0).getAsString(), "name", it.get(1).getAsString(), "value", it.get(2).getAsInt()));
        }
        return o("contents", contents, "title", s(a, "title"), "fullMarks", i(a, "full", 5));
    }

    // ---- courses and dictionaries

    private List<JsonObject> dict(String code) {
        JsonObject d = st.seed.getAsJsonObject("dicts");
        if (!d.has(code)) throw bad("未知字典: " + code);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(d.getAsJsonObject(code), "values"))
            out.add(o("comments", "", "dictName", e.getAsJsonArray().get(1).getAsString(), "dictType", code,
                    "dictValue", e.getAsJsonArray().get(0).getAsString(), "seq", out.size() + 1));
        return out;
    }

    /** The course tab's filters ask firstCategoryId, courseMold and class (course/ui/CourseFragment.kt). */
    private Object singleSearch(Req r) {
        String code = r.need("code");
        List<JsonObject> values = dict(code);
        for (JsonObject v : values) v.addProperty("chose", false);
        String name = s(st.seed.getAsJsonObject("dicts").getAsJsonObject(code), "name", code);
        return Collections.singletonList(o("code", code, "courseSearchBO", null, "name", name, "seq", 1, "valueList", values));
    }

    private boolean courseMatches(JsonObject c, String kw) {
        if (contains(s(c, "name"), kw) || contains(s(c, "org"), kw) || contains(s(c, "sub"), kw)
                || contains(st.dictName("firstCategoryId", s(c, "cat")), kw)) return true;
        for (String s : strs(arr(c, "content"))) if (contains(s, kw)) return true;
        return false;
    }

    private Object teachers(Req r) {
        return map(top(objs(st.seed, "teachers"), byInt("top"), 99), t -> o("courseId", l(t, "course"), "gender", s(t, "g"),
                "organizationId", "org" + Math.abs(s(t, "org").hashCode() % 1000), "organizationName", s(t, "org"),
                "photo", st.base + "/img/teacher_" + s(t, "id") + ".png?w=200&h=260", "photoStyle", s(t, "style", "normal"),
                "teacherId", s(t, "id"), "teacherName", s(t, "name"), "top", i(t, "top")));
    }

    /** courseTypeList = courseMold values, firstCategoryIdList, gradeList = class values (the course's grade range must hold one). */
    private Object pageCourses(Req r) {
        JsonObject b = r.json();
        List<String> types = strs(arr(b, "courseTypeList")), cats = strs(arr(b, "firstCategoryIdList")), grades = strs(arr(b, "gradeList"));
        List<JsonObject> out = map(filter(st.courses.values(), c -> (types.isEmpty() || types.contains(s(c, "mold")))
                && (cats.isEmpty() || cats.contains(s(c, "cat"))) && (grades.isEmpty() || grades.stream().anyMatch(g -> {
                    try { int n = Integer.parseInt(g.trim()); return n >= i(c, "min") && n <= i(c, "max", 99); }
                    catch (NumberFormatException e) { return false; }
                }))), st::courseBean);
        return page(r, out, i(b, "pageIndex", 1), 10, NEXT | PREV);
    }

    private Object coursePoster(Req r) {
        long id = ids(r.need("courseId")).isEmpty() ? -1 : ids(r.need("courseId")).get(0);
        if (!st.courses.containsKey(id)) throw bad("课程不存在");
        return st.base + "/img/poster_c" + id + ".png?w=600&h=900";
    }

    // ---- PK, likes, collects, follows

    private Object pkVote(Req r) {
        long uid = r.auth(), part = r.l("participantId"), tid = r.l("topicId");
        JsonObject p = st.pks.get(tid);
        if (p == null) throw bad("话题不存在");
        if (objs(p, "parts").stream().noneMatch(x -> l(x, "id") == part)) throw bad("投票选项不存在");
        List<Vote> vs = st.votes.get(tid);
        if (vs.stream().anyMatch(v -> v.userId == uid)) throw bad("你已经投过票了");
        Vote v = new Vote();
        v.userId = uid; v.partId = part;
        vs.add(v);
        return st.option(p, uid);
    }

    /** moduleType "2" = article, "4" = comment or reply (article/ui/ArticleDetailActivity.kt:263,432). */
    private Object like(Req r) {
        long uid = r.auth();
        JsonObject b = r.json();
        String module = str(b, "moduleType");
        long res = bodyLong(b, "resourceId");
        if ("2".equals(module)) {
            JsonObject a = articleSeed(res);
            if (st.like("2", res, uid, Store.now())) st.note(l(a, "au"), uid, 4, 2, res, 0, "赞了你的文章", s(a, "title"));
        } else if ("4".equals(module)) {
            Cmt c = comment(res);
            if (st.like("4", res, uid, Store.now())) st.note(c.userId, uid, 4, 2, c.articleId, c.id, "赞了你的评论", c.content);
        } else throw bad("不支持的点赞类型: " + module);
        return true;
    }

    /** deleteType 1 = the listed resourceIds, 2 = all of that moduleType (same for likes and collects). */
    private Object cancelLike(Req r) {
        long uid = r.auth();
        JsonObject b = r.json();
        String module = str(b, "moduleType") + ":";
        List<Long> list = ids(str(b, "resourceIds"));
        for (Map.Entry<String, LinkedHashMap<Long, Like>> e : st.likes.entrySet())
            if (e.getKey().startsWith(module) && (i(b, "deleteType", 1) == 2 || list.contains(Long.parseLong(e.getKey().substring(module.length())))))
                e.getValue().remove(uid);
        return true;
    }

    /** moduleType "2" = article, "3" = course (me/ui/MeCollectFragment.kt:216-224). */
    private Object collect(Req r) {
        long uid = r.auth();
        JsonObject b = r.json();
        String module = str(b, "moduleType");
        long res = bodyLong(b, "resourceId");
        if ("2".equals(module)) articleSeed(res);
        else if (!"3".equals(module)) throw bad("不支持的收藏类型: " + module);
        else if (!st.courses.containsKey(res)) throw bad("课程不存在");
        st.collect(uid, module, res);
        return true;
    }

    private Object cancelCollect(Req r) {
        long uid = r.auth();
        JsonObject b = r.json();
        String module = str(b, "moduleType");
        int type = i(b, "deleteType", 1);
        if (type != 1 && type != 2) throw bad("deleteType 只能是 1 或 2");
        List<Long> list = ids(str(b, "resourceIds"));
        st.collects.removeIf(c -> c.userId == uid && c.module.equals(module) && (type == 2 || list.contains(c.resId)));
        return true;
    }

    private Object collectPage(Req r) {
        long uid = r.auth();
        String module = r.need("moduleType");
        boolean article = "2".equals(module);
        List<Col> mine = filter(st.collects, c -> c.userId == uid && c.module.equals(module)
                && (article ? st.articles : st.courses).containsKey(c.resId));
        Collections.reverse(mine);
        return page(r, map(mine, c -> o("chose", false, "collectId", c.id, "moduleType", module,
                "courseBasicMsg", article ? st.blankCourseBean() : st.courseBean(st.courses.get(c.resId)),
                "article", article ? st.article(st.articles.get(c.resId), uid) : st.blankArticle())), 10, 0);
    }

    private Object follow(Req r) {
        long uid = r.auth(), to = user(r.l("followUserId")).id;
        if (to == uid) throw bad("不能关注自己");
        if (st.follow(uid, to)) st.note(to, uid, 5, 0, 0, 0, "关注了你", "");
        return true;
    }

    /** FansPage / FollowPage: the same row with fans* or follow* field names. */
    private Object followPage(Req r, boolean fans) {
        long of = user(r.l("userId")).id;
        String p = fans ? "fans" : "follow";
        List<Follow> list = filter(st.follows, f -> (fans ? f.to : f.from) == of && st.user(fans ? f.from : f.to) != null);
        Collections.reverse(list);
        return page(r, map(list, f -> {
            User u = st.user(fans ? f.from : f.to);
            return o(p + "Name", u.nick, p + "Portrait", u.portrait, p + "UserId", u.id, "followed", st.follows(r.uid, u.id),
                    "id", f.id, "isOneself", r.uid != null && r.uid == u.id);
        }), 10, NEXT | PREV);
    }

    private Object likePage(Req r) {
        long res = r.l("resourceId");
        int module = r.i("moduleType", 4);
        if (module == 4) comment(res); else if (module == 2) articleSeed(res);
        List<Like> list = new ArrayList<>(st.likes.getOrDefault(module + ":" + res, new LinkedHashMap<Long, Like>()).values());
        Collections.reverse(list);
        return page(r, map(list, x -> {
            User u = st.user(x.userId);
            return o("followed", st.follows(r.uid, x.userId), "isOneself", r.uid != null && r.uid == x.userId,
                    "nickname", u == null ? "" : u.nick, "portrait", u == null ? "" : u.portrait, "publishTime", x.time,
                    "userId", String.valueOf(x.userId));
        }), 10, NEXT | PREV);
    }

    // ---- comments

    /**
     * Whether a comment is newer than the list's cut-off (endDate) or excluded by idList (the ids the
     * screen already shows, ArticleDetailActivity.kt:402). endDate only counts when it lies within
     * this server's run, so an emulator with another clock or time zone does not hide everything.
     */
    private Predicate<Cmt> listed(Req r) {
        Set<Long> skip = new HashSet<>();
        for (String v : r.all("idList")) skip.addAll(ids(v));
        long cut = r.s("endDate") == null ? -1 : Store.parse(r.s("endDate").trim()), now = System.currentTimeMillis();
        boolean useCut = cut > 0 && cut >= st.startedAt - 300_000 && cut <= now + 300_000;
        return c -> !skip.contains(c.id) && !(useCut && c.ts > cut + 999);
    }

    /** commentId = the article; order 1 = newest, 2 = hottest (article/adapter/ArticleCommentVAdapter.kt:40,48: tv_hot → 2, tv_new → 1). */
    private Object replyPage(Req r) {
        long article = l(articleSeed(r.l("commentId")), "id");
        Predicate<Cmt> ok = listed(r);
        Comparator<Cmt> newest = Comparator.comparingLong((Cmt c) -> -c.ts).thenComparingLong(c -> -c.id);
        Comparator<Cmt> order = r.i("order", 2) == 1 ? newest : Comparator.comparingInt((Cmt c) -> -c.top)
                .thenComparingInt(c -> -st.likeCount("4", c.id)).thenComparingInt(c -> -st.children(c.id).size()).thenComparing(newest);
        List<Cmt> list = top(filter(st.comments.values(), c -> c.articleId == article && c.level == 1 && ok.test(c)), order, Integer.MAX_VALUE);
        return page(r, map(list, c -> st.reply(c, r.uid, true)), 10, NEXT);
    }

    /** commentId = a top-level comment: its replies, newest first. */
    private Object knowPage(Req r) {
        Cmt top = comment(r.l("commentId"));
        return page(r, map(filter(st.children(top.level == 1 ? top.id : top.replyId), listed(r)), c -> st.reply(c, r.uid, false)), 10, NEXT);
    }

    /**
     * CommentPostBean: commentId = article id; no replyId → a comment (level 1); replyId = the
     * top-level comment → a reply to it (level 2); plus secondReplyId → a reply to that reply
     * (level 3), as ArticleDetailActivity.kt:345-363 sends them.
     */
    private Object saveReply(Req r) {
        long uid = r.auth();
        JsonObject b = r.json();
        String content = str(b, "content") == null ? "" : str(b, "content").trim();
        if (content.isEmpty()) throw bad("发表内容不能为空");
        if (content.length() > 500) throw bad("发表内容不能超过500字");
        JsonObject a = articleSeed(bodyLong(b, "commentId"));
        Cmt c = new Cmt();
        c.id = st.id(); c.articleId = l(a, "id"); c.userId = uid; c.content = content; c.time = Store.now(); c.ts = System.currentTimeMillis();
        String repliedTo = s(a, "title");
        c.level = 1;
        c.targetUserId = l(a, "au");
        if (has(b, "replyId")) {
            Cmt parent = comment(bodyLong(b, "replyId"));
            if (parent.articleId != c.articleId) throw bad("评论不存在");
            Cmt second = has(b, "secondReplyId") ? comment(bodyLong(b, "secondReplyId")) : null;
            if (parent.level != 1) { second = parent; parent = comment(parent.replyId); }
            c.replyId = parent.id;
            c.level = second == null ? 2 : 3;
            c.secondReplyId = second == null ? null : second.id;
            c.targetUserId = (second == null ? parent : second).userId;
            repliedTo = (second == null ? parent : second).content;
        }
        st.note(c.targetUserId, uid, 3, 2, c.articleId, c.id, c.content, repliedTo);
        for (JsonElement e : arr(b, "imageUrlList")) if (!e.isJsonNull() && !e.getAsString().isEmpty()) c.imgs.add(e.getAsString());
        c.imageType = has(b, "imageType") ? i(b, "imageType") : (c.imgs.isEmpty() ? 0 : 1);
        c.topicType = i(b, "replyType", 2);
        c.topicId = l(b, "topicId", c.articleId);
        st.comments.put(c.id, c);
        return st.reply(c, uid, true);
    }

    private Object userComments(Req r) {
        long uid = r.auth();
        List<Long> type = ids(r.s("topicType"));
        List<Cmt> mine = top(filter(st.comments.values(), c -> c.userId == uid && (type.isEmpty() || c.topicType == type.get(0))),
                Comparator.comparingLong((Cmt c) -> -c.ts), Integer.MAX_VALUE);
        return map(mine, c -> o("content", c.content, "id", c.id, "imageType", c.imageType, "topicId", c.topicId,
                "imageUrlList", c.imgs, "topicStatus", 1));
    }

    // ---- me

    /** topicType "3" = the user's articles; "1"/"2" = their topic / PK posts (me/ui/MeCenterFragment.kt:89-97). */
    private Object postContent(Req r) {
        String type = r.need("topicType");
        User u = user(r.l("userId"));
        if ("3".equals(type)) return page(r, map(filter(newestArticles(), a -> l(a, "au") == u.id), a -> {
            boolean video = has(a, "video");
            long views = st.views(a);
            return o("content", s(a, "title"), "contentType", video ? "video" : "article", "id", l(a, "id"),
                    "imageType", 1, "imageUrlList", st.images(a), "publishTime", s(a, "time"), "topicId", 0,
                    "topicStatus", 1, "topicTitle", "", "topicType", 3, "viewCount", views, "viewCountStr", Store.countStr(views),
                    "article", st.article(a, r.uid), "articleVideo", video ? st.video(a) : st.blankVideo());
        }), 10, NEXT | PREV);
        List<JsonObject> posts = filter(objs(st.seed, "posts"), p -> l(p, "u") == u.id && type.equals(s(p, "type")));
        Collections.reverse(posts);
        return page(r, map(posts, p -> {
            JsonObject t = ("2".equals(type) ? st.pks : st.topics).get(l(p, "topic"));
            return o("content", s(p, "text"), "contentType", "topic", "id", l(p, "id"), "imageType", 1,
                    "imageUrlList", arr(p, "imgs"), "publishTime", s(p, "time"), "topicId", l(p, "topic"),
                    "topicStatus", 1, "topicTitle", s(t, "name"), "topicType", Integer.parseInt(type),
                    "viewCount", l(p, "views"), "viewCountStr", Store.countStr(l(p, "views")), "article", st.blankArticle(),
                    "articleVideo", st.blankVideo());
        }), 10, NEXT | PREV);
    }

    private Object postQA(Req r) {
        long uid = r.auth();
        return map(filter(objs(st.seed, "qa"), q -> l(q, "u") == uid), q -> o("content", s(q, "content"),
                "publishTime", s(q, "time", "2024-05-20 09:00:00"), "sort", i(q, "sort"), "status", s(q, "status", "SHOW"),
                "type", s(q, "type", "question"), "answerId", l(q, "answerId"), "courseId", l(q, "courseId"), "linkedUrl", s(q, "link")));
    }

    private Object updateInfo(Req r) {
        User u = user(r.auth());
        JsonObject b = r.json();
        String nick = str(b, "nickName"), portrait = str(b, "portrait");
        if (nick != null && nick.trim().isEmpty()) throw bad("昵称不能为空");
        if (nick != null && nick.trim().length() > 20) throw bad("昵称不能超过20个字");
        if (nick != null) u.nick = nick.trim();
        if (portrait != null && !portrait.trim().isEmpty()) u.portrait = portrait.trim();
        u.addr = s(b, "address", u.addr);
        u.sex = s(b, "sex", u.sex);
        u.summary = s(b, "summary", u.summary);
        return st.localUser(u);
    }

    /** Multipart part "file" → kept in memory, served at {base}/files/<id>.<ext>; data is that URL. */
    private Object upload(Req r) {
        r.auth();
        Object[] part = HxServer.multipartPart(r, "file");
        if (part == null) throw bad("未找到上传文件");
        if (((byte[]) part[2]).length == 0) throw bad("上传文件为空");
        return srv.keepFile((byte[]) part[2], (String) part[0], (String) part[1]);
    }

    // ---- search

    /** source 1 = home (article titles, topic names), 2 = course search (course names). */
    private Object matchList(Req r) {
        Set<String> out = new LinkedHashSet<>();
        if (kw(r).isEmpty()) return new ArrayList<>(out);
        if (r.i("source", 1) == 2) {
            for (JsonObject c : st.courses.values()) if (courseMatches(c, kw(r))) out.add(s(c, "name"));
        } else {
            for (JsonObject a : st.articles.values()) if (contains(s(a, "title"), kw(r))) out.add(s(a, "title"));
            for (JsonObject t : st.topics.values()) if (contains(s(t, "name"), kw(r))) out.add(s(t, "name"));
        }
        List<String> list = new ArrayList<>(out);
        return list.size() > 10 ? list.subList(0, 10) : list;
    }

    /** SearchList.type 1 = topic (web page), 2 = article (openad/utils/ArticleUtils.kt openArtilce), 3 = course. Remembers the keyword per user. */
    private Object contentList(Req r) {
        String kw = kw(r);
        int source = r.i("source", 1);
        if (kw.isEmpty()) return new ArrayList<>();
        if (r.uid != null) {
            LinkedList<String> h = st.history.computeIfAbsent(r.uid + ":" + source, k -> new LinkedList<>());
            h.remove(kw);
            h.addFirst(kw);
            while (h.size() > 10) h.removeLast();
        }
        if (source == 2) return map(filter(st.courses.values(), c -> courseMatches(c, kw)), c -> searchItem(s(c, "name"), l(c, "id"), 3, "课程"));
        List<JsonObject> out = map(filter(newestArticles(), a -> contains(s(a, "title"), kw) || contains(s(a, "sum"), kw)),
                a -> searchItem(s(a, "title"), l(a, "id"), 2, "文章"));
        out.addAll(map(filter(st.topics.values(), t -> contains(s(t, "name"), kw) || contains(s(t, "desc"), kw)),
                t -> searchItem(s(t, "name"), l(t, "id"), 1, "话题")));
        return out;
    }

    private Object searchClick(Req r) {
        int source = r.i("source", 1);
        List<JsonObject> history = map(r.uid == null ? new LinkedList<String>() : st.history.getOrDefault(r.uid + ":" + source, new LinkedList<String>()),
                h -> searchItem(h, 0, 0, ""));
        // source 2 (course search): the hot chips are read from hotTopicList (home/ui/HomeSearchViewModel.kt getSearchHot)
        if (source == 2) {
            List<JsonObject> courses = map(top(st.courses.values(), byInt("users"), 6), c -> searchItem(s(c, "name"), l(c, "id"), 3, "课程"));
            return o("historySearchList", history, "hotSearchList", courses, "hotTopicList", courses);
        }
        List<JsonObject> hot = map(top(st.articles.values(), Comparator.comparingLong((JsonObject a) -> -st.views(a)), 4),
                a -> searchItem(s(a, "title"), l(a, "id"), 2, "文章"));
        List<JsonObject> topics = map(top(st.topics.values(), byInt("discuss"), 5), t -> searchItem(s(t, "name"), l(t, "id"), 1, "话题"));
        hot.addAll(topics.subList(0, Math.min(2, topics.size())));
        return o("historySearchList", history, "hotSearchList", hot, "hotTopicList", topics);
    }

    // ---- messages

    /** Notice kinds open /message/notice, bulletin kinds /message/bulletin, through an openMode 2 link (ARouter by URI path). */
    private Object messagePage(Req r) {
        List<JsonObject> notices = new ArrayList<>(), bulletins = new ArrayList<>();
        for (JsonElement e : arr(st.seed, "noticeKinds")) {
            int type = e.getAsJsonArray().get(0).getAsInt();
            List<Note> mine = filter(st.notes, n -> r.uid != null && n.to == r.uid && n.event == type);
            Note last = mine.isEmpty() ? null : top(mine, Comparator.comparingLong((Note n) -> -n.ts), 1).get(0);
            notices.add(messageKind("notice", e.getAsJsonArray(), last == null ? "" : last.text, last == null ? "" : last.time,
                    filter(mine, n -> !n.read).size(), notices.size() + 1));
        }
        for (JsonElement e : arr(st.seed, "bulletinKinds")) {
            int type = e.getAsJsonArray().get(0).getAsInt();
            List<JsonObject> all = filter(objs(st.seed, "bulletins"), b -> i(b, "type", 1) == type);
            JsonObject last = all.isEmpty() ? null : top(all, Comparator.comparing((JsonObject b) -> s(b, "time")).reversed(), 1).get(0);
            bulletins.add(messageKind("bulletin", e.getAsJsonArray(), s(last, "title"), s(last, "time"),
                    filter(all, b -> r.uid == null || !st.bulletinsRead.contains(r.uid + ":" + l(b, "id"))).size(), notices.size() + bulletins.size() + 1));
        }
        return o("bulletinMsgList", bulletins, "noticeMsgList", notices);
    }

    /** One MessagePage; kind = [type, enName, name] from the seed. */
    private JsonObject messageKind(String route, JsonArray kind, String brief, String time, int unread, int sort) {
        int type = kind.get(0).getAsInt();
        String en = kind.get(1).getAsString(), name = kind.get(2).getAsString();
        JsonObject res = st.resource(o("id", ("notice".equals(route) ? 100 : 200) + type, "title", name, "subTitle", brief,
                "imgUrl", st.base + "/img/" + route + "_" + en + ".png?w=96&h=96", "openMode", 2,
                "linkUrl", "xlkp://app/message/" + route + "?eventType=" + type + "&title=" + name), "message_" + route);
        return o("brief", brief, "enName", en, "materialConfigResource", res, "publishTime", time, "read", unread == 0,
                "sort", sort, "type", type, "unReadNum", unread);
    }

    /** eventType 3 = comment/reply, 4 = like (message/adapter/MessageLikeAdapter.kt), 5 = follow; 0 = all. Listing marks them read. */
    private Object noticePaging(Req r) {
        long uid = r.auth();
        int type = r.i("eventType", 0);
        List<Note> mine = top(filter(st.notes, n -> n.to == uid && (type == 0 || n.event == type)),
                Comparator.comparingLong((Note n) -> -n.ts).thenComparingLong(n -> -n.id), Integer.MAX_VALUE);
        JsonObject page = page(r, map(mine, st::notice), 10, NEXT | PREV);
        for (JsonElement e : page.getAsJsonArray("resultObj")) for (Note n : mine) if (n.id == l(e.getAsJsonObject(), "id")) n.read = true;
        return page;
    }

    private Object bulletinPaging(Req r) {
        int type = r.i("eventType", 0);
        List<JsonObject> list = top(filter(objs(st.seed, "bulletins"), b -> type == 0 || i(b, "type", 1) == type),
                Comparator.comparing((JsonObject b) -> s(b, "time")).reversed(), Integer.MAX_VALUE);
        JsonObject page = page(r, map(list, b -> st.bulletin(b, r.uid)), 10, NEXT | PREV);
        if (r.uid != null) for (JsonElement e : page.getAsJsonArray("resultObj")) st.bulletinsRead.add(r.uid + ":" + l(e.getAsJsonObject(), "id"));
        return page;
    }

    // ---- login

    private Object slidePic(Req r) {
        Images.Slide s = Images.slide(rnd);
        String token = uuid();
        slideAnswers.put(token, s.percent);
        return o("original", s.original, "slide", s.slide, "slideToken", token);
    }

    /** slideCode = the gap's x in percent of the background width ("45.67"); ±3 points pass; each slideToken allows one try. */
    private Object smsCode(Req r) {
        JsonObject b = r.json();
        String phone = s(b, "phone").trim(), token = s(b, "slideToken");
        if (!phone.matches("1\\d{10}")) throw bad("请输入正确的手机号码");
        Double answer = slideAnswers.get(token);
        if (answer == null || !slideUsed.add(token)) throw bad("滑块验证已失效，请重新验证");
        double given;
        try { given = Double.parseDouble(s(b, "slideCode").trim()); } catch (NumberFormatException e) { given = -100; }
        if (Math.abs(given - answer) > 3) throw bad("滑块验证失败，请重试");
        // Five digits: the code screen's SecurityCodeView takes exactly 5 (login/view/securitycode/SecurityCodeView.kt:204).
        String sms = String.format(Locale.ROOT, "%05d", rnd.nextInt(100000)), smsToken = uuid();
        smsTokens.put(smsToken, new String[]{phone, sms});
        lastSms.put(phone, sms);
        System.out.println("[server] SMS code for " + phone + ": " + sms);
        return o("smsToken", smsToken);
    }

    /** Checks the code sent for that smsToken and phone (one use); a new phone makes a new user. */
    private Object smsLogin(Req r) {
        JsonObject b = r.json();
        String phone = s(b, "phone").trim();
        String[] sent = smsTokens.get(s(b, "smsToken"));
        if (sent == null) throw bad("验证码已失效，请重新获取");
        if (!sent[0].equals(phone)) throw bad("手机号与验证码不匹配");
        if (!sent[1].equals(s(b, "code").trim())) throw bad("验证码错误");
        smsTokens.remove(s(b, "smsToken"));
        User u = st.userByPhone(phone) != null ? st.userByPhone(phone) : st.newUser(phone);
        String token = uuid();
        tokens.put(token, u.id);
        return st.loginData(u, token);
    }
}
