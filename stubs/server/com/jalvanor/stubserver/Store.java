// Stand-in: a small working replacement for the app's backend (HxService) and its analytics service, for local runs and tests.
package com.jalvanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.jalvanor.stubserver.Json.*;

/**
 * In-memory state loaded from seed.json, plus builders that turn it into the app's model objects.
 * Every builder emits every property of the Kotlin model, named exactly as in the model.
 * All access happens under the server's lock (see HxServer.serveApi).
 */
final class Store {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static final class User { long id; String phone, nick, portrait, sex, addr, summary, since, invite; int score, level; }
    static final class Cmt {
        long id, articleId, userId, targetUserId, topicId, ts; Long replyId, secondReplyId;
        int level, imageType, topicType = 2, top; String content, time; List<String> imgs = new ArrayList<>();
    }
    static final class Like { long userId; String time; }
    static final class Col { long id, userId, resId; String module; }
    static final class Follow { long id, from, to; }
    static final class Note { long id, to, from, resourceId, replyId, ts; int event, module; String text, reply, time; boolean read; }
    static final class Vote { long userId, partId; }

    final String base;
    final JsonObject seed;
    final long startedAt = System.currentTimeMillis();
    long nextId = 100000, nextUserId = 2001;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, JsonObject> articles = new LinkedHashMap<>(), categories = new HashMap<>(), tags = new LinkedHashMap<>(),
            courses = new LinkedHashMap<>(), topics = new LinkedHashMap<>(), pks = new LinkedHashMap<>();
    final Map<Long, Long> extraViews = new HashMap<>();
    final Map<Long, Cmt> comments = new LinkedHashMap<>();
    /** "module:resourceId" → (userId → like), in like order. */
    final Map<String, LinkedHashMap<Long, Like>> likes = new HashMap<>();
    final List<Col> collects = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final Set<String> bulletinsRead = new HashSet<>();
    final Map<Long, List<Vote>> votes = new HashMap<>();
    final Map<String, LinkedList<String>> history = new HashMap<>();

    Store(String base) {
        this.base = base;
        try (java.io.InputStream in = HxServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseString(new String(HxServer.readAll(in), StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot load seed.json next to HxServer.class", e);
        }
        for (JsonObject u : objs(seed, "users")) addUser(l(u, "id"), u);
        index("articles", articles); index("categories", categories); index("tags", tags);
        index("courses", courses); index("topics", topics); index("pk", pks);
        for (JsonObject c : objs(seed, "comments")) {
            Cmt m = new Cmt();
            m.id = l(c, "id"); m.articleId = l(c, "a"); m.userId = l(c, "u");
            m.content = s(c, "text"); m.time = s(c, "time", now()); m.ts = parse(m.time);
            m.top = i(c, "top"); m.topicId = m.articleId;
            if (has(c, "p")) { m.replyId = l(c, "p"); m.level = 2; } else m.level = 1;
            if (has(c, "s")) { m.secondReplyId = l(c, "s"); m.level = 3; }
            m.targetUserId = m.level == 1 ? authorOf(m.articleId) : comments.get(m.level == 3 ? m.secondReplyId : m.replyId).userId;
            comments.put(m.id, m);
        }
        for (JsonElement e : arr(seed, "likes")) {
            JsonArray l = e.getAsJsonArray();
            like(l.get(0).getAsString(), l.get(1).getAsLong(), l.get(2).getAsLong(), l.get(3).getAsString());
        }
        for (JsonElement e : arr(seed, "follows")) {
            JsonArray f = e.getAsJsonArray();
            follow(f.get(0).getAsLong(), f.get(1).getAsLong());
        }
        for (JsonElement e : arr(seed, "collects")) {
            JsonArray c = e.getAsJsonArray();
            collect(c.get(0).getAsLong(), c.get(1).getAsString(), c.get(2).getAsLong());
        }
        for (JsonObject p : pks.values()) {
            List<Vote> vs = new ArrayList<>();
            for (JsonElement e : arr(p, "voters")) {
                Vote v = new Vote(); v.userId = e.getAsJsonArray().get(0).getAsLong(); v.partId = e.getAsJsonArray().get(1).getAsLong();
                vs.add(v);
            }
            votes.put(l(p, "id"), vs);
        }
        for (JsonObject n : objs(seed, "notices")) {
            Note x = note(l(n, "to"), l(n, "from"), i(n, "ev", 4), i(n, "m", 2),
                    l(n, "a"), l(n, "r"), s(n, "text"), s(n, "reply"));
            if (x != null) { x.time = s(n, "time", x.time); x.ts = parse(x.time); }
        }
    }

    private void index(String key, Map<Long, JsonObject> into) {
        for (JsonObject x : objs(seed, key)) into.put(l(x, "id"), x);
    }

    // ---- time and small helpers

    static String now() { return new SimpleDateFormat(TIME).format(new Date()); }

    static long parse(String t) {
        try { return new SimpleDateFormat(TIME).parse(t).getTime(); } catch (ParseException | RuntimeException e) { return -1; }
    }

    static String countStr(long n) { return n >= 10000 ? String.format(java.util.Locale.ROOT, "%.1fw", n / 10000.0) : String.valueOf(n); }

    static String join(JsonArray a) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : a) sb.append(sb.length() > 0 ? "," : "").append(e.getAsString());
        return sb.toString();
    }

    long id() { return ++nextId; }

    User user(long id) { return users.get(id); }

    User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User newUser(String phone) { return addUser(nextUserId++, o("phone", phone, "nick", "用户" + phone.substring(phone.length() - 4))); }

    private User addUser(long id, JsonObject u) {
        User x = new User();
        x.id = id; x.nick = s(u, "nick"); x.sex = s(u, "sex"); x.phone = s(u, "phone"); x.addr = s(u, "addr"); x.summary = s(u, "summary");
        x.since = s(u, "since", now()); x.portrait = s(u, "portrait", base + "/img/u" + id + ".png?w=120&h=120");
        x.invite = "INV" + id; x.level = 1; x.score = i(u, "score", 100);
        users.put(id, x);
        return x;
    }

    long authorOf(long articleId) { JsonObject a = articles.get(articleId); return a == null ? 0 : l(a, "au"); }

    // ---- state changes

    /** Returns false when the user already liked it. */
    boolean like(String module, long resId, long userId, String time) {
        LinkedHashMap<Long, Like> m = likes.computeIfAbsent(module + ":" + resId, k -> new LinkedHashMap<>());
        if (m.containsKey(userId)) return false;
        Like l = new Like(); l.userId = userId; l.time = time;
        m.put(userId, l);
        return true;
    }

    boolean liked(String module, long resId, Long userId) {
        LinkedHashMap<Long, Like> m = likes.get(module + ":" + resId);
        return userId != null && m != null && m.containsKey(userId);
    }

    int likeCount(String module, long resId) {
        LinkedHashMap<Long, Like> m = likes.get(module + ":" + resId);
        return m == null ? 0 : m.size();
    }

    boolean follow(long from, long to) {
        if (follows(from, to)) return false;
        Follow f = new Follow(); f.id = id(); f.from = from; f.to = to;
        follows.add(f);
        return true;
    }

    boolean follows(Long from, long to) { return from != null && follows.stream().anyMatch(f -> f.from == from && f.to == to); }

    boolean collect(long userId, String module, long resId) {
        if (collected(userId, module, resId)) return false;
        Col c = new Col(); c.id = id(); c.userId = userId; c.module = module; c.resId = resId;
        collects.add(c);
        return true;
    }

    boolean collected(Long userId, String module, long resId) {
        return userId != null && collects.stream().anyMatch(c -> c.userId == userId && c.module.equals(module) && c.resId == resId);
    }

    int collectCount(String module, long resId) { return (int) collects.stream().filter(c -> c.module.equals(module) && c.resId == resId).count(); }

    /** Adds a notice for `to` unless it is about oneself. */
    Note note(long to, long from, int event, int module, long resourceId, long replyId, String text, String reply) {
        if (to == from || users.get(to) == null) return null;
        Note n = new Note();
        n.id = id(); n.to = to; n.from = from; n.event = event; n.module = module; n.resourceId = resourceId;
        n.replyId = replyId; n.text = text; n.reply = reply; n.time = now(); n.ts = System.currentTimeMillis();
        notes.add(n);
        return n;
    }

    // ---- builders: users

    JsonObject localUser(User u) {
        return o("hasInvite", false, "hasPhone", !u.phone.isEmpty(), "inviteCode", u.invite, "level", u.level,
                "nickName", u.nick, "phoneNo", u.phone, "portrait", u.portrait, "registerType", 1, "score", u.score,
                "userId", String.valueOf(u.id), "address", u.addr, "sex", u.sex, "wechatAccount", "");
    }

    JsonObject loginData(User u, String token) {
        return o("address", u.addr, "balance", 0, "email", "", "gmtCreate", u.since, "gmtLogin", now(),
                "hasInvite", false, "hasPhone", true, "inviteCode", u.invite, "level", u.level, "nickName", u.nick,
                "openId", "", "phoneNo", u.phone, "portrait", u.portrait, "puserId", 0, "registerType", 1,
                "score", u.score, "sex", u.sex, "token", token, "unionId", "", "userId", String.valueOf(u.id), "wechatAccount", "");
    }

    int praised(long userId) {
        int n = 0;
        for (JsonObject a : articles.values()) if (l(a, "au") == userId) n += goodCount(a);
        for (Cmt c : comments.values()) if (c.userId == userId) n += likeCount("4", c.id);
        return n;
    }

    JsonObject personal(User u, Long viewer) {
        int fans = 0, followNum = 0;
        for (Follow f : follows) { if (f.to == u.id) fans++; if (f.from == u.id) followNum++; }
        return o("address", u.addr, "interactData", o("fansNum", fans, "followNum", followNum,
                        "isFollowed", follows(viewer, u.id), "praisedNum", praised(u.id)),
                "isOneself", viewer != null && viewer == u.id, "nickName", u.nick, "portrait", u.portrait,
                "sex", u.sex, "summary", u.summary, "userId", u.id);
    }

    // ---- builders: articles

    int goodCount(JsonObject a) { return i(a, "goods") + likeCount("2", l(a, "id")); }

    int replyCount(long articleId) { return (int) comments.values().stream().filter(c -> c.articleId == articleId).count(); }

    long views(JsonObject a) {
        long id = l(a, "id");
        return l(a, "views") + extraViews.getOrDefault(id, 0L);
    }

    JsonObject author(long userId, Long viewer) {
        User u = users.get(userId);
        if (u == null) return o("icon", "", "id", userId, "nickName", "", "isOneself", false, "summary", "");
        return o("icon", u.portrait, "id", u.id, "nickName", u.nick, "isOneself", viewer != null && viewer == u.id, "summary", u.summary);
    }

    JsonObject video(JsonObject a) {
        JsonObject v = a.getAsJsonObject("video");
        long id = l(a, "id");
        int d = i(v, "dur", 60);
        return o("articleId", id, "videoDuration", d, "videoDurationStr", String.format(java.util.Locale.ROOT, "%02d:%02d", d / 60, d % 60),
                "videoImgHeight", i(v, "h", 360), "videoImgPath", base + "/img/v" + id + ".png?w=640&h=360",
                "videoImgWidth", i(v, "w", 640), "videoUrl", base + "/media/v" + id + ".mp4");
    }

    List<String> images(JsonObject a) {
        List<String> out = strs(arr(a, "imgs"));
        if (out.isEmpty() && has(a, "video")) out.add(base + "/img/v" + l(a, "id") + ".png?w=640&h=360");
        return out;
    }

    /**
     * The Article model. articleVideo stays null for text articles: the app picks the video layout
     * when it is non-null (article/ui/ArticleObserver.kt:45, article/adapter/RelatedArticleAdapter.kt:58).
     * author stays null for an article the seed marks "anon" (one sent in by no named user).
     */
    JsonObject article(JsonObject a, Long viewer) {
        long id = l(a, "id"), au = l(a, "au");
        JsonObject cat = categories.get(l(a, "cat"));
        JsonArray tagList = new JsonArray();
        for (long t : longs(arr(a, "tags"))) {
            JsonObject tg = tags.get(t);
            if (tg != null) tagList.add(o("bgImgUrl", base + "/img/tag" + t + ".png?w=750&h=300", "id", t, "title", s(tg, "title")));
        }
        JsonArray imgList = new JsonArray();
        for (String s : strs(arr(a, "imgs"))) imgList.add(o("imageType", 1, "imageUrl", s));
        String time = s(a, "time", now()), sum = s(a, "sum");
        long views = views(a);
        int shares = i(a, "shares");
        String content = s(a, "content", "<p>" + sum + "</p>"
                + (imgList.size() > 0 ? "<p><img src=\"" + strs(arr(a, "imgs")).get(0) + "\"/></p>" : "")
                + "<p>" + s(a, "title") + "</p>");
        return o("articleCategory", cat == null ? o("bgImgUrl", "", "comment", "", "id", 0, "parentId", 0, "title", "")
                        : o("bgImgUrl", base + "/img/cat" + l(cat, "id") + ".png", "comment", s(cat, "comment"),
                        "id", l(cat, "id"), "parentId", 0, "title", s(cat, "title")),
                "articleIds", join(arr(a, "rel")), "affirm", "本文仅代表作者观点",
                "articleTotal", o("articleId", id, "collectCount", i(a, "cols") + collectCount("2", id),
                        "goodCount", goodCount(a), "replyCount", replyCount(id), "shareCount", shares,
                        "shareCountStr", countStr(shares), "viewCount", views, "viewCountStr", countStr(views)),
                "articleVideo", has(a, "video") ? video(a) : null,
                "author", has(a, "anon") ? null : author(au, viewer), "authorId", au, "categoryId", i(a, "cat"),
                "content", content,
                "contentHead", "<head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><style>img{max-width:100%}</style></head>",
                "courseIds", join(arr(a, "courses")), "detailUrl", "https://app.example/report/#/articleDetail?id=" + id,
                "fitGrade", s(a, "grade"), "gmtCreate", time, "gmtPublishStr", time.length() >= 10 ? time.substring(0, 10) : time,
                "hasCollect", collected(viewer, "2", id) ? 1 : 0, "hasGood", liked("2", id, viewer) ? 1 : 0,
                "hasTop", i(a, "top"), "hasFollow", follows(viewer, au) ? 1 : 0, "id", id, "imgList", imgList,
                "originText", i(a, "origin", 1) == 1 ? "原创" : "转载", "originType", i(a, "origin", 1),
                "summary", sum, "tagIds", join(arr(a, "tags")), "tagList", tagList, "title", s(a, "title"));
    }

    /** Placeholder for non-null Article slots that carry no article (ad rows, course collects, topic posts). */
    JsonObject blankArticle() { return article(o("id", 0), null); }

    JsonObject blankVideo() { return video(o("id", 0, "video", o())); }

    /** Articles sorted newest first (pinned ones first when `pinned`). */
    List<JsonObject> sortedArticles(java.util.Collection<JsonObject> in, boolean pinned) {
        List<JsonObject> out = new ArrayList<>(in);
        out.sort((x, y) -> {
            if (pinned && i(x, "top") != i(y, "top")) return i(y, "top") - i(x, "top");
            return s(y, "time").compareTo(s(x, "time"));
        });
        return out;
    }

    // ---- builders: resources

    /** ResourceData with every property present (seed entries only list what they use); an imgUrl the seed gives as null stays null. */
    JsonObject resource(JsonObject r, String bitCode) {
        return o("backdropUrl", s(r, "backdropUrl"), "bitCode", bitCode, "customize", s(r, "customize"),
                "hasLogin", i(r, "hasLogin"), "id", l(r, "id"), "imgUrl", s(r, "imgUrl", r.has("imgUrl") ? null : ""),
                "imgUrlJson", s(r, "imgUrlJson"), "linkUrl", s(r, "linkUrl"), "openMode", i(r, "openMode", 1),
                "osType", "A", "subTitle", s(r, "subTitle"), "theme", s(r, "theme"), "title", s(r, "title"),
                "shareWithCourseId", s(r, "shareWithCourseId"));
    }

    List<JsonObject> resources(String bitCode) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject all = seed.getAsJsonObject("resources");
        if (all.has(bitCode)) for (JsonElement e : all.getAsJsonArray(bitCode)) out.add(resource(e.getAsJsonObject(), bitCode));
        return out;
    }

    // ---- builders: courses

    String dictName(String dict, String value) {
        for (JsonElement e : arr(seed.getAsJsonObject("dicts").getAsJsonObject(dict), "values"))
            if (e.getAsJsonArray().get(0).getAsString().equals(value)) return e.getAsJsonArray().get(1).getAsString();
        return "";
    }

    JsonObject courseData(JsonObject c) {
        long id = l(c, "id");
        JsonArray price = arr(c, "price");
        return o("classType", s(c, "cls"), "courseContent", arr(c, "content"),
                "courseType", dictName("courseMold", s(c, "mold")), "firstCategoryId", s(c, "cat"),
                "firstCategoryName", dictName("firstCategoryId", s(c, "cat")), "id", id,
                "maxCoursePrice", price.size() > 1 ? price.get(1).getAsInt() : 0, "maxFitGrade", s(c, "max"),
                "minCoursePrice", price.size() > 0 ? price.get(0).getAsInt() : 0, "minFitGrade", s(c, "min"),
                "organizationId", "org" + Math.abs(s(c, "org").hashCode() % 1000), "organizationLogo", base + "/img/c" + id + ".png?w=160&h=160",
                "organizationName", s(c, "name"), "secondCategoryId", s(c, "cat") + "0" + Math.abs(s(c, "sub").hashCode() % 100),
                "secondCategoryName", s(c, "sub"));
    }

    JsonObject courseBean(JsonObject c) {
        long id = l(c, "id");
        return o("classType", s(c, "cls"), "courseId", id, "courseName", s(c, "name"),
                "courseScore", o("score", s(c, "score", "0"), "userCount", i(c, "users")),
                "courseType", dictName("courseMold", s(c, "mold")), "maxFitGrade", s(c, "max"),
                "minFitGrade", s(c, "min"), "organizationId", "org" + Math.abs(s(c, "org").hashCode() % 1000),
                "organizationLogo", base + "/img/c" + id + ".png?w=160&h=160");
    }

    JsonObject blankCourseBean() { return courseBean(o("id", 0)); }

    // ---- builders: comments

    List<Cmt> children(long commentId) {
        List<Cmt> out = new ArrayList<>();
        for (Cmt c : comments.values()) if (c.replyId != null && c.replyId == commentId) out.add(c);
        out.sort((x, y) -> Long.compare(y.ts, x.ts) != 0 ? Long.compare(y.ts, x.ts) : Long.compare(y.id, x.id));
        return out;
    }

    /** ReplyData; children are the two newest replies of a top-level comment, replyTotal counts all. */
    JsonObject reply(Cmt c, Long viewer, boolean withChildren) {
        User u = users.get(c.userId), t = users.get(c.targetUserId);
        List<Cmt> kids = c.level == 1 ? children(c.id) : new ArrayList<Cmt>();
        JsonArray ch = new JsonArray();
        if (withChildren) for (int i = 0; i < kids.size() && i < 2; i++) ch.add(reply(kids.get(i), viewer, false));
        int likesN = likeCount("4", c.id);
        return o("children", ch, "commentId", c.articleId, "content", c.content, "followed", follows(viewer, c.userId),
                "id", c.id, "imageType", c.imageType, "imageUrlList", c.imgs, "isLike", liked("4", c.id, viewer),
                "likeCount", likesN, "likeCountStr", countStr(likesN), "publishTime", c.time, "replyId", c.replyId,
                "replyLevel", c.level, "replyTotal", kids.size(), "replyUserId", c.userId,
                "replyUserImage", u == null ? "" : u.portrait, "replyUserNickName", u == null ? "" : u.nick,
                "targetUserId", c.targetUserId, "targetUserImage", t == null ? "" : t.portrait,
                "targetUserNickName", t == null ? "" : t.nick, "top", c.top, "status", 1, "secondReplyId", c.secondReplyId,
                "topicId", c.topicId, "topicType", c.topicType, "isOneself", viewer != null && viewer == c.userId, "hasExcept", false);
    }

    // ---- builders: PK topics

    JsonObject option(JsonObject p, Long viewer) {
        long tid = l(p, "id");
        List<Vote> vs = votes.get(tid);
        Map<Long, Integer> counts = new LinkedHashMap<>();
        Map<Long, String> names = new HashMap<>();
        int total = 0;
        for (JsonObject part : objs(p, "parts")) {
            long pid = l(part, "id");
            int n = i(part, "votes");
            for (Vote v : vs) if (v.partId == pid) n++;
            counts.put(pid, n); names.put(pid, s(part, "name")); total += n;
        }
        Long mine = null;
        for (Vote v : vs) if (viewer != null && v.userId == viewer) mine = v.partId;
        JsonArray parts = new JsonArray();
        int idx = 0, used = 0, size = counts.size();
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            // Ratios are whole percents summing to 100; the last one takes the rounding remainder.
            int ratio = total == 0 ? (idx == size - 1 ? 100 - used : 100 / size)
                    : (idx == size - 1 ? 100 - used : Math.round(e.getValue() * 100f / total));
            used += ratio;
            parts.add(o("id", e.getKey(), "isSupported", mine != null && mine.longValue() == e.getKey(),
                    "participantLogo", base + "/img/pk" + e.getKey() + ".png?w=80&h=80", "participantName", names.get(e.getKey()),
                    "supportCount", e.getValue(), "supportRatio", ratio, "supportType", idx + 1, "topicId", tid));
            idx++;
        }
        JsonArray last = new JsonArray(), heads = new JsonArray();
        for (int i = vs.size() - 1; i >= 0 && last.size() < 5; i--) {
            User u = users.get(vs.get(i).userId);
            if (u == null) continue;
            last.add(o("imageUrl", u.portrait, "lastSupportName", names.get(vs.get(i).partId), "nickName", u.nick));
            heads.add(u.portrait);
        }
        JsonObject lastOne = last.size() > 0 ? last.get(0).getAsJsonObject() : null;
        return o("discussCount", i(p, "discuss"), "headImageList", heads, "imageUrl", base + "/img/pkt" + tid + ".png?w=690&h=280",
                "isCommented", false, "isVoted", mine != null, "lastSupportName", lastOne == null ? "" : s(lastOne, "lastSupportName"),
                "nickName", lastOne == null ? "" : s(lastOne, "nickName"), "lastVoteUserList", last,
                "participantId", mine == null ? 0 : mine, "participantList", parts,
                "supportName", mine == null ? "" : names.get(mine), "topicId", tid, "topicName", s(p, "name"), "topicType", 2);
    }

    JsonObject topic(JsonObject t) {
        long id = l(t, "id");
        return o("backgroundImage", base + "/img/tbg" + id + ".png?w=340&h=" + (id % 2 == 0 ? 300 : 220), "description", s(t, "desc"),
                "discussCount", i(t, "discuss"), "icon", base + "/img/ti" + id + ".png?w=60&h=60", "id", id,
                "topicName", s(t, "name"), "topicSort", i(t, "sort"));
    }

    // ---- builders: messages

    JsonObject notice(Note n) {
        User f = users.get(n.from);
        return o("eventType", n.event, "id", n.id, "moduleType", n.module, "nickName", f == null ? "" : f.nick,
                "noticeContent", n.text, "noticeType", n.event, "portrait", f == null ? "" : f.portrait,
                "publishTime", n.time, "read", n.read, "recvUserId", n.to, "replyContent", n.reply,
                "replyId", n.replyId, "resourceId", n.resourceId, "sendUserId", n.from);
    }

    JsonObject bulletin(JsonObject b, Long viewer) {
        long id = l(b, "id");
        return o("description", s(b, "desc"), "gmtCreate", s(b, "time"), "id", id,
                "image", s(b, "img"), "linkUrl", s(b, "link"), "openMode", i(b, "mode", 1),
                "read", viewer != null && bulletinsRead.contains(viewer + ":" + id), "title", s(b, "title"));
    }
}
