// Stand-in for the app's backend (stubs/server): the community's lists: the circles, a circle's page
// of posts with its header, and a circle's most active members.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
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

    private static long todayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
