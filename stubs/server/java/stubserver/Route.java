// Stand-in for the app's backend (stubs/server): one served path, and the {code, message, data}
// answer every caller of the app parses (JsonCallback needs all three keys).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public interface Route {

    JsonObject answer(Request request);

    static JsonObject ok(JsonElement data) {
        return answer(200, "成功", data);
    }

    static JsonObject ok(String message, JsonElement data) {
        return answer(200, message, data);
    }

    /** Code 200 with the message and an empty data. */
    static JsonObject done(String message) {
        return answer(200, message, new JsonPrimitive(""));
    }

    static JsonObject fail(int code, String message) {
        return answer(code, message, new JsonPrimitive(""));
    }

    /** A plain web page: the title, as its heading too, then the body's HTML. */
    static String page(String title, CharSequence body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    static JsonObject answer(int code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }
}
