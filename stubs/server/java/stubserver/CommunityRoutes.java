// Stand-in for the app's backend (stubs/server): the community: the circles, a circle's page of posts
// with its header, a circle's most active members, a post with its comments and replies, likes,
// follows of circles and users, reports, publishing a post with its uploaded pictures, a user's page,
// and deleting one's own posts and comments. Comments and replies notify the one replied to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.flag;
import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class CommunityRoutes {

    private static final int PAGE_SIZE = 10;
    /** How many members the circle page's header recommends. */
    private static final int RECOMMENDED = 5;

    private final Store store;

    CommunityRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("community/circle_list", this::circles);
        routes.put("community/post_list", this::posts);
        routes.put("community/master_list", this::members);
        routes.put("community/attention", this::attention);
        routes.put("community/zan_new", this::like);
        routes.put("community/post_detail_new", this::postDetail);
        routes.put("community/comment_lists", this::comments);
        routes.put("community/comment", this::comment);
        routes.put("community/reply", this::reply);
        routes.put("community/reply_list", this::replies);
        routes.put("community/report", this::report);
        routes.put("community/attention_circle_list", this::followedCircles);
        routes.put("community/attention_user_list", this::followedUsers);
        routes.put("community/fans_list", this::fans);
        routes.put("community/upload_img", this::upload);
        routes.put("community/release", this::release);
        routes.put("community/xpusers_post", this::userPosts);
        routes.put("community/xpusers_all", this::userActivity);
        routes.put("community/post_del", this::deletePost);
        routes.put("community/comment_del", this::deleteComment);
    }

    /** Every circle: data [{id, name, picture, content}]. CircleListActivity. */
    private JsonObject circles(Request request) {
        JsonArray circles = new JsonArray();
        for (JsonObject circle : store.records("circles")) {
            circles.add(strings(circle, "id", "name", "picture", "content"));
        }
        return Route.ok(circles);
    }

    /**
     * The circle's page: data {share, recommend_list, circle_info, top_post_list, post_list}, the
     * posts newest first, 10 a page, pinned ones only in top_post_list; likes are those of
     * current_user_id. Code 3 for an unknown circle. CircleDetailsListActivity.
     */
    private JsonObject posts(Request request) {
        String circleId = request.param("circle_id", "");
        JsonObject circle = store.find("circles", "id", circleId);
        if (circle == null) {
            return Route.fail(3, "圈子不存在");
        }
        String viewer = request.param("current_user_id", "");

        List<JsonObject> pinned = new ArrayList<>();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : store.records("posts")) {
            if (circleId.equals(str(post, "circle_id"))) {
                (flag(post, "top") ? pinned : posts).add(post);
            }
        }
        posts.sort(Comparator.comparingDouble((JsonObject post) -> num(post, "create_time")).reversed());
        JsonArray postList = new JsonArray();
        for (JsonObject post : Store.page(posts, request.intParam("page", 1), PAGE_SIZE)) {
            postList.add(post(post, viewer));
        }
        JsonArray topList = new JsonArray();
        for (JsonObject post : pinned) {
            topList.add(strings(post, "id", "content"));
        }

        int followers = 0;
        int followersToday = 0;
        boolean following = false;
        long todayStart = todayStartSeconds();
        for (JsonObject follow : store.records("circle_follows")) {
            if (circleId.equals(str(follow, "circle_id"))) {
                followers++;
                if (num(follow, "time") >= todayStart) {
                    followersToday++;
                }
                following |= !viewer.isEmpty() && viewer.equals(str(follow, "user_id"));
            }
        }
        JsonObject info = strings(circle, "id", "name", "picture", "content");
        info.addProperty("sum_attention", String.valueOf(followers));
        info.addProperty("today_attention", String.valueOf(followersToday));
        info.addProperty("is_attention", following ? 1 : 0);

        JsonObject shareSource = store.object("circle_share");
        JsonObject share = strings(shareSource, "title", "content");
        share.addProperty("url", str(shareSource, "url") + circleId);

        JsonArray recommended = new JsonArray();
        for (JsonObject member : Store.page(activeMembers(circleId), 1, RECOMMENDED)) {
            recommended.add(member);
        }

        JsonObject data = new JsonObject();
        data.add("share", share);
        data.add("recommend_list", recommended);
        data.add("circle_info", info);
        data.add("top_post_list", topList);
        data.add("post_list", postList);
        return Route.ok(data);
    }

    /**
     * The circle's members who post most, 10 a page: data [{id, name, photo}].
     * TuiJianDaRenListActivity, FollowAndFansActivity.
     */
    private JsonObject members(Request request) {
        JsonArray members = new JsonArray();
        for (JsonObject member : Store.page(activeMembers(request.param("circle_id", "")), request.intParam("page", 1), PAGE_SIZE)) {
            members.add(member);
        }
        return Route.ok(members);
    }

    /** The users who posted in the circle (every circle when the id is empty), most posts first. */
    private List<JsonObject> activeMembers(String circleId) {
        final Map<String, Integer> postCounts = new LinkedHashMap<>();
        for (JsonObject post : store.records("posts")) {
            if (circleId.isEmpty() || circleId.equals(str(post, "circle_id"))) {
                postCounts.merge(str(post, "user_id"), 1, Integer::sum);
            }
        }
        List<String> userIds = new ArrayList<>(postCounts.keySet());
        userIds.sort((a, b) -> postCounts.get(b) - postCounts.get(a));
        List<JsonObject> members = new ArrayList<>();
        for (String userId : userIds) {
            JsonObject user = store.user(userId);
            if (user != null) {
                members.add(strings(user, "id", "name", "photo"));
            }
        }
        return members;
    }

    /** One post as CommunityListItemEntity, with its author's name, photo and city. */
    private JsonObject post(JsonObject post, String viewer) {
        JsonObject author = store.user(str(post, "user_id"));
        JsonObject item = strings(post, "id", "user_id", "create_time", "content");
        item.addProperty("name", str(author, "name"));
        item.addProperty("photo", str(author, "photo"));
        item.addProperty("city", str(author, "city"));
        item.addProperty("stars_num", str(post, "stars").isEmpty() ? "0" : str(post, "stars"));

        JsonArray likedBy = post.has("zan_user_ids") ? post.getAsJsonArray("zan_user_ids") : new JsonArray();
        boolean liked = false;
        JsonArray likePhotos = new JsonArray();
        for (JsonElement userId : likedBy) {
            liked |= userId.getAsString().equals(viewer);
            JsonObject photo = new JsonObject();
            photo.addProperty("photo", str(store.user(userId.getAsString()), "photo"));
            likePhotos.add(photo);
        }
        item.addProperty("is_zan", liked ? 1 : 0);
        item.addProperty("zan_num", likedBy.size());
        item.add("zan_photo", likePhotos);

        JsonArray pictures = new JsonArray();
        if (post.has("pictures")) {
            for (JsonElement path : post.getAsJsonArray("pictures")) {
                JsonObject picture = new JsonObject();
                picture.addProperty("thumb", path.getAsString());
                picture.addProperty("src", path.getAsString());
                pictures.add(picture);
            }
        }
        item.add("picture_nine", pictures);

        JsonArray comments = new JsonArray();
        if (post.has("comments")) {
            for (JsonElement element : post.getAsJsonArray("comments")) {
                JsonObject comment = element.getAsJsonObject();
                JsonObject entry = strings(comment, "user_id", "comment");
                entry.addProperty("name", str(store.user(str(comment, "user_id")), "name"));
                comments.add(entry);
            }
        }
        item.add("comments", comments);
        return item;
    }

    /**
     * Follows or unfollows (a second call) a circle (type 1) or a user (type 2) for user_id; a new
     * follower of a user notifies that user. CircleDetailsListActivity, PersonalCommunityActivity.
     */
    private JsonObject attention(Request request) {
        String userId = request.param("user_id", "");
        String target = request.param("attentioned_id", "");
        boolean circle = "1".equals(request.param("type"));
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        if (circle ? store.find("circles", "id", target) == null : store.user(target) == null) {
            return Route.fail(0, circle ? "圈子不存在" : "用户不存在");
        }
        if (!circle && userId.equals(target)) {
            return Route.fail(0, "不能关注自己");
        }
        String list = circle ? "circle_follows" : "user_follows";
        String field = circle ? "circle_id" : "attentioned_id";
        JsonArray follows = store.list(list);
        for (int i = 0; i < follows.size(); i++) {
            JsonObject follow = follows.get(i).getAsJsonObject();
            if (userId.equals(str(follow, "user_id")) && target.equals(str(follow, field))) {
                follows.remove(i);
                return Route.done("已取消关注");
            }
        }
        JsonObject follow = new JsonObject();
        follow.addProperty("user_id", userId);
        follow.addProperty(field, target);
        follow.addProperty("time", System.currentTimeMillis() / 1000);
        follows.add(follow);
        if (!circle) {
            notifyUser(target, userId, "51", "", "关注了你");
        }
        return Route.done("关注成功");
    }

    /**
     * Likes, or unlikes when already liked, the post (type 1) or the comment (type 2) whose id comes
     * in post_id. CircleDetailsListActivity, TopicOfConversationDetailsActivity.
     */
    private JsonObject like(Request request) {
        String userId = request.param("user_id", "");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        String id = request.param("post_id", "");
        JsonObject target = "2".equals(request.param("type")) ? findComment(id) : store.find("posts", "id", id);
        if (target == null) {
            return Route.fail(3, "内容不存在");
        }
        JsonArray likedBy = array(target, "zan_user_ids");
        for (int i = 0; i < likedBy.size(); i++) {
            if (userId.equals(likedBy.get(i).getAsString())) {
                likedBy.remove(i);
                return Route.done("取消成功");
            }
        }
        likedBy.add(userId);
        return Route.done("点赞成功");
    }

    /**
     * The post (TopicOfConversationDetailsEntity.data); "id" is its author's, whose page the avatar
     * opens. Code 3 for a post that is gone.
     */
    private JsonObject postDetail(Request request) {
        JsonObject post = store.find("posts", "id", request.param("post_id", ""));
        if (post == null) {
            return Route.fail(3, "帖子已删除");
        }
        String viewer = request.param("current_user_id", "");
        JsonObject item = post(post, viewer);
        JsonObject data = strings(item, "name", "photo", "create_time", "city", "content");
        data.addProperty("id", str(post, "user_id"));
        data.addProperty("stars_num", str(item, "stars_num"));
        JsonArray pictures = new JsonArray();
        for (JsonElement path : array(post, "pictures")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("url", path.getAsString());
            picture.addProperty("thumb_url", path.getAsString());
            pictures.add(picture);
        }
        data.add("picture", pictures);
        data.add("is_zan", item.get("is_zan"));
        data.addProperty("zan_num", str(item, "zan_num"));
        data.add("zan_photo", item.get("zan_photo"));
        JsonObject shareSource = store.object("post_share");
        JsonObject share = strings(shareSource, "title");
        share.addProperty("content", str(post, "content"));
        share.addProperty("url", str(shareSource, "url") + str(post, "id"));
        data.add("share", share);
        data.add("topic_comment", new JsonArray());
        return Route.ok(data);
    }

    /** The post's comments with their replies, oldest first for type asc, else newest first. */
    private JsonObject comments(Request request) {
        JsonObject post = store.find("posts", "id", request.param("post_id", ""));
        if (post == null) {
            return Route.fail(3, "帖子已删除");
        }
        String viewer = request.param("current_user_id", "");
        List<JsonObject> comments = new ArrayList<>();
        JsonArray all = array(post, "comments");
        for (int i = 0; i < all.size(); i++) {
            JsonObject comment = all.get(i).getAsJsonObject();
            JsonObject entry = strings(comment, "id", "user_id", "comment", "create_time");
            JsonObject author = store.user(str(comment, "user_id"));
            entry.addProperty("name", str(author, "name"));
            entry.addProperty("photo", str(author, "photo"));
            JsonArray likedBy = array(comment, "zan_user_ids");
            entry.addProperty("zan", String.valueOf(likedBy.size()));
            entry.addProperty("is_zan", likedBy.contains(new JsonPrimitive(viewer)) ? "1" : "0");
            entry.addProperty("floor", String.valueOf(i + 1));
            entry.add("reply_list", replyList(comment));
            comments.add(entry);
        }
        if (!"asc".equals(request.param("type"))) {
            Collections.reverse(comments);
        }
        return Route.ok(Store.array(comments));
    }

    /** A comment of user_id on the post; an empty one is refused. */
    private JsonObject comment(Request request) {
        String userId = request.param("user_id", "");
        JsonObject post = store.find("posts", "id", request.param("post_id", ""));
        String text = request.param("comment", "");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        if (post == null) {
            return Route.fail(3, "帖子已删除");
        }
        if (text.isEmpty()) {
            return Route.fail(0, "请输入内容");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(nextCommentId()));
        comment.addProperty("user_id", userId);
        comment.addProperty("comment", text);
        comment.addProperty("create_time", System.currentTimeMillis() / 1000);
        array(post, "comments").add(comment);
        notifyUser(str(post, "user_id"), userId, "52", str(post, "id"), "评论了你的帖子：" + text);
        return Route.done("评论成功");
    }

    /** A reply of user_id under comment_id, to that comment's author or to the reply reply_id. */
    private JsonObject reply(Request request) {
        String userId = request.param("user_id", "");
        String text = request.param("comment", "");
        JsonObject comment = findComment(request.param("comment_id", ""));
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        if (comment == null) {
            return Route.fail(3, "评论已删除");
        }
        if (text.isEmpty()) {
            return Route.fail(0, "请输入内容");
        }
        String to = str(comment, "user_id");
        for (JsonElement element : array(comment, "replies")) {
            if (str(element.getAsJsonObject(), "id").equals(request.param("reply_id", ""))) {
                to = str(element.getAsJsonObject(), "user_id");
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", String.valueOf(nextCommentId()));
        reply.addProperty("user_id", userId);
        reply.addProperty("cuser_id", to);
        reply.addProperty("comment", text);
        reply.addProperty("create_time", System.currentTimeMillis() / 1000);
        array(comment, "replies").add(reply);
        notifyUser(to, userId, "53", str(postOf(comment), "id"), "回复了你：" + text);
        return Route.done("回复成功");
    }

    /** Every reply under comment_id (TopicCommentEntity.ReplyListBean). MoreCommentListActivity. */
    private JsonObject replies(Request request) {
        JsonObject comment = findComment(request.param("comment_id", ""));
        if (comment == null) {
            return Route.fail(3, "评论已删除");
        }
        return Route.ok(replyList(comment));
    }

    /** A report of a post (type 1) or a user (type 2), kept with its reason and text. */
    private JsonObject report(Request request) {
        String reportId = request.param("report_id", "");
        boolean post = "1".equals(request.param("type"));
        if (post ? store.find("posts", "id", reportId) == null : store.user(reportId) == null) {
            return Route.fail(3, post ? "帖子已删除" : "用户不存在");
        }
        if (request.param("reason", "").isEmpty()) {
            return Route.fail(0, "请选择举报原因");
        }
        JsonObject report = new JsonObject();
        report.addProperty("user_id", request.param("user_id", ""));
        report.addProperty("type", request.param("type", ""));
        report.addProperty("report_id", reportId);
        report.addProperty("reason", request.param("reason", ""));
        report.addProperty("content", request.param("content", ""));
        store.list("reports").add(report);
        return Route.done("举报成功，我们会尽快处理");
    }

    /** The circles user_id follows: data [{id, name, picture, content}]. CircleListActivity. */
    private JsonObject followedCircles(Request request) {
        JsonArray circles = new JsonArray();
        for (JsonObject follow : store.records("circle_follows")) {
            if (request.param("user_id", "").equals(str(follow, "user_id"))) {
                circles.add(strings(store.find("circles", "id", str(follow, "circle_id")), "id", "name", "picture", "content"));
            }
        }
        return Route.ok(circles);
    }

    /** The users user_id follows: data [{id, name, photo}]. FollowAndFansActivity. */
    private JsonObject followedUsers(Request request) {
        return Route.ok(follows(request.param("user_id", ""), "user_id", "attentioned_id"));
    }

    /** The users who follow user_id: data [{id, name, photo}]. FollowAndFansActivity. */
    private JsonObject fans(Request request) {
        return Route.ok(follows(request.param("user_id", ""), "attentioned_id", "user_id"));
    }

    private JsonArray follows(String userId, String byField, String otherField) {
        JsonArray users = new JsonArray();
        for (JsonObject follow : store.records("user_follows")) {
            if (userId.equals(str(follow, byField))) {
                users.add(strings(store.user(str(follow, otherField)), "id", "name", "photo"));
            }
        }
        return users;
    }

    /** Keeps the uploaded picture file; data is its path, which community/release then names. */
    private JsonObject upload(Request request) {
        Request.Upload file = request.upload("file");
        if (store.user(request.param("user_id", "")) == null) {
            return Route.fail(0, "请先登录");
        }
        if (file == null || file.bytes.length == 0) {
            return Route.fail(0, "请选择图片");
        }
        JsonArray uploads = store.list("uploads");
        String path = "uploads/post/" + (uploads.size() + 1) + "-" + file.fileName.replaceAll("[^A-Za-z0-9.]", "");
        JsonObject upload = new JsonObject();
        upload.addProperty("path", path);
        upload.addProperty("size", file.bytes.length);
        uploads.add(upload);
        return Route.ok(new JsonPrimitive(path));
    }

    /** A new post of user_id in circle_id, 15 to 300 characters, with the uploaded pictures. */
    private JsonObject release(Request request) {
        String userId = request.param("user_id", "");
        String content = request.param("content", "");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        if (store.find("circles", "id", request.param("circle_id", "")) == null) {
            return Route.fail(0, "请选择要发布的圈子");
        }
        if (content.length() < 15 || content.length() > 300) {
            return Route.fail(0, "帖子内容需15到300字");
        }
        JsonArray pictures = new JsonArray();
        for (String path : request.params("picture[]")) {
            if (store.find("uploads", "path", path) == null) {
                return Route.fail(0, "图片未上传");
            }
            pictures.add(path);
        }
        int id = 0;
        for (JsonObject post : store.records("posts")) {
            id = Math.max(id, (int) num(post, "id"));
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(id + 1));
        post.addProperty("circle_id", request.param("circle_id", ""));
        post.addProperty("user_id", userId);
        post.addProperty("content", content);
        post.addProperty("create_time", System.currentTimeMillis() / 1000);
        post.addProperty("top", 0);
        post.addProperty("stars", "0");
        post.add("pictures", pictures);
        post.add("zan_user_ids", new JsonArray());
        post.add("comments", new JsonArray());
        store.list("posts").add(post);
        return Route.done("发布成功");
    }

    /** The user's page with their posts, newest first, 10 a page. PersonalCommunityActivity. */
    private JsonObject userPosts(Request request) {
        String userId = request.param("user_id", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject post : store.records("posts")) {
            if (userId.equals(str(post, "user_id"))) {
                items.add(postItem(post));
            }
        }
        return userPage(request, items);
    }

    /** The user's page with their posts, comments and replies, newest first, 10 a page. */
    private JsonObject userActivity(Request request) {
        String userId = request.param("user_id", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject post : store.records("posts")) {
            if (userId.equals(str(post, "user_id"))) {
                items.add(postItem(post));
            }
            for (JsonElement element : array(post, "comments")) {
                JsonObject comment = element.getAsJsonObject();
                if (userId.equals(str(comment, "user_id"))) {
                    items.add(commentItem(post, comment, str(post, "user_id")));
                }
                for (JsonElement replyElement : array(comment, "replies")) {
                    JsonObject reply = replyElement.getAsJsonObject();
                    if (userId.equals(str(reply, "user_id"))) {
                        items.add(commentItem(post, reply, str(reply, "cuser_id")));
                    }
                }
            }
        }
        return userPage(request, items);
    }

    private JsonObject userPage(Request request, List<JsonObject> items) {
        String userId = request.param("user_id", "");
        JsonObject user = store.user(userId);
        if (user == null) {
            return Route.fail(3, "用户不存在");
        }
        String viewer = request.param("viewer_user_id", "");
        int circles = 0;
        for (JsonObject follow : store.records("circle_follows")) {
            circles += userId.equals(str(follow, "user_id")) ? 1 : 0;
        }
        int following = 0;
        int fans = 0;
        boolean followed = false;
        for (JsonObject follow : store.records("user_follows")) {
            following += userId.equals(str(follow, "user_id")) ? 1 : 0;
            if (userId.equals(str(follow, "attentioned_id"))) {
                fans++;
                followed |= viewer.equals(str(follow, "user_id"));
            }
        }
        JsonObject info = strings(user, "photo", "name");
        info.addProperty("is_attention", followed ? 1 : 0);
        info.addProperty("attention_circle", String.valueOf(circles));
        info.addProperty("attention_xpusers", String.valueOf(following));
        info.addProperty("fans", String.valueOf(fans));

        items.sort(Comparator.comparingDouble((JsonObject item) -> num(item, "create_time")).reversed());
        JsonObject shareSource = store.object("user_share");
        JsonObject share = strings(shareSource, "content");
        share.addProperty("title", str(user, "name") + str(shareSource, "title"));
        share.addProperty("url", str(shareSource, "url") + userId);

        JsonObject data = new JsonObject();
        data.add("user_info", info);
        data.add("share", share);
        data.add("list", Store.array(Store.page(items, request.intParam("page", 1), PAGE_SIZE)));
        return Route.ok(data);
    }

    /** A post as PersonalCommunityEntity's item of type 1. */
    private JsonObject postItem(JsonObject post) {
        JsonObject item = strings(post, "id", "content", "circle_id", "create_time");
        item.addProperty("post_type", "1");
        item.addProperty("photo", str(store.user(str(post, "user_id")), "photo"));
        item.addProperty("circle_name", str(store.find("circles", "id", str(post, "circle_id")), "name"));
        item.addProperty("view_num", "0");
        item.addProperty("share_num", "0");
        item.addProperty("comment_num", String.valueOf(array(post, "comments").size()));
        item.add("picture", array(post, "pictures"));
        return item;
    }

    /** A comment or a reply as PersonalCommunityEntity's item of type 2. */
    private JsonObject commentItem(JsonObject post, JsonObject comment, String to) {
        JsonObject item = strings(comment, "id", "create_time");
        item.addProperty("post_type", "2");
        item.addProperty("post_id", str(post, "id"));
        item.addProperty("content", str(comment, "comment"));
        item.addProperty("photo", str(store.user(str(comment, "user_id")), "photo"));
        item.addProperty("circle_id", str(post, "circle_id"));
        item.addProperty("circle_name", str(store.find("circles", "id", str(post, "circle_id")), "name"));
        item.addProperty("cuser_id", to);
        item.addProperty("reply_name", str(store.user(to), "name"));
        item.add("picture", new JsonArray());
        return item;
    }

    /** Deletes the post id of user_id. */
    private JsonObject deletePost(Request request) {
        JsonArray posts = store.list("posts");
        for (int i = 0; i < posts.size(); i++) {
            JsonObject post = posts.get(i).getAsJsonObject();
            if (str(post, "id").equals(request.param("id", ""))) {
                if (!str(post, "user_id").equals(request.param("user_id", ""))) {
                    return Route.fail(0, "只能删除自己的帖子");
                }
                posts.remove(i);
                return Route.done("删除成功");
            }
        }
        return Route.fail(3, "帖子已删除");
    }

    /** Deletes the comment or reply id of user_id; a comment goes with its replies. */
    private JsonObject deleteComment(Request request) {
        String id = request.param("id", "");
        for (JsonObject post : store.records("posts")) {
            JsonArray comments = array(post, "comments");
            for (int i = 0; i < comments.size(); i++) {
                JsonObject comment = comments.get(i).getAsJsonObject();
                JsonArray replies = array(comment, "replies");
                for (int j = 0; j < replies.size(); j++) {
                    if (id.equals(str(replies.get(j).getAsJsonObject(), "id"))) {
                        return removeOwn(replies, j, request);
                    }
                }
                if (id.equals(str(comment, "id"))) {
                    return removeOwn(comments, i, request);
                }
            }
        }
        return Route.fail(3, "评论已删除");
    }

    private static JsonObject removeOwn(JsonArray list, int index, Request request) {
        if (!str(list.get(index).getAsJsonObject(), "user_id").equals(request.param("user_id", ""))) {
            return Route.fail(0, "只能删除自己的评论");
        }
        list.remove(index);
        return Route.done("删除成功");
    }

    private JsonArray replyList(JsonObject comment) {
        JsonArray replies = new JsonArray();
        for (JsonElement element : array(comment, "replies")) {
            JsonObject reply = element.getAsJsonObject();
            JsonObject entry = strings(reply, "id", "user_id", "cuser_id", "comment", "create_time");
            JsonObject author = store.user(str(reply, "user_id"));
            entry.addProperty("name", str(author, "name"));
            entry.addProperty("photo", str(author, "photo"));
            entry.addProperty("cname", str(store.user(str(reply, "cuser_id")), "name"));
            replies.add(entry);
        }
        return replies;
    }

    private JsonObject findComment(String id) {
        for (JsonObject post : store.records("posts")) {
            for (JsonElement element : array(post, "comments")) {
                if (str(element.getAsJsonObject(), "id").equals(id)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject postOf(JsonObject comment) {
        for (JsonObject post : store.records("posts")) {
            if (array(post, "comments").contains(comment)) {
                return post;
            }
        }
        return null;
    }

    /** Comments and replies share one run of numbers, as the app parses both ids as ints. */
    private int nextCommentId() {
        int id = 0;
        for (JsonObject post : store.records("posts")) {
            for (JsonElement element : array(post, "comments")) {
                id = Math.max(id, (int) num(element.getAsJsonObject(), "id"));
                for (JsonElement reply : array(element.getAsJsonObject(), "replies")) {
                    id = Math.max(id, (int) num(reply.getAsJsonObject(), "id"));
                }
            }
        }
        return id + 1;
    }

    /** A community notice to the user (MessageRoutes lists them), unless they act on their own. */
    private void notifyUser(String to, String from, String type, String postId, String text) {
        if (to.isEmpty() || to.equals(from)) {
            return;
        }
        int id = 0;
        for (JsonObject notice : store.records("notices")) {
            id = Math.max(id, (int) num(notice, "id"));
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("id", String.valueOf(id + 1));
        notice.addProperty("user_id", to);
        notice.addProperty("kind", "community");
        notice.addProperty("read", false);
        notice.addProperty("type", type);
        notice.addProperty("from_user_id", from);
        notice.addProperty("post_id", postId);
        notice.addProperty("information", text);
        notice.addProperty("time", System.currentTimeMillis() / 1000);
        store.list("notices").add(notice);
    }

    /** The record's list field; adding to it adds to the record. */
    private static JsonArray array(JsonObject record, String field) {
        if (record.get(field) == null || !record.get(field).isJsonArray()) {
            record.add(field, new JsonArray());
        }
        return record.getAsJsonArray(field);
    }

    private static long todayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
