// Stand-in for the app's backend (stubs/server): its in-memory store, seeded from data.json on each
// start, and the SMS codes it has issued. The routes read and change it under its lock.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Path dataFile;
    private final JsonObject data = new JsonObject();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reload();
    }

    /** Starts again from the seed data: every change and issued code is gone. */
    synchronized void reload() throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (String key : new ArrayList<>(data.keySet())) {
            data.remove(key);
        }
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            data.add(entry.getKey(), entry.getValue());
        }
        codes.clear();
    }

    /** The whole data as it is now, for a search through every record. */
    JsonObject data() {
        return data;
    }

    /** The named top-level object of the data, or an empty one. */
    public JsonObject object(String name) {
        JsonElement element = data.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The records of the named top-level list; adding to the list adds to the store. */
    public JsonArray list(String name) {
        JsonElement element = data.get(name);
        if (element == null || !element.isJsonArray()) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** Replaces the named top-level value. */
    public void put(String name, JsonElement value) {
        data.add(name, value);
    }

    public List<JsonObject> records(String name) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : list(name)) {
            records.add(element.getAsJsonObject());
        }
        return records;
    }

    /** The first record of the list whose field has the value, or null. */
    public JsonObject find(String name, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject record : records(name)) {
            if (value.equals(str(record, field))) {
                return record;
            }
        }
        return null;
    }

    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    /** Issues a new 6-digit code for the phone; it replaces the phone's earlier one. */
    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** The last code issued for the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The field as text; "" when it is absent or null. */
    public static String str(JsonObject record, String field) {
        JsonElement element = record == null ? null : record.get(field);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** The field as a number; 0 when it is absent or not a number. */
    public static double num(JsonObject record, String field) {
        try {
            return Double.parseDouble(str(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean flag(JsonObject record, String field) {
        JsonElement element = record == null ? null : record.get(field);
        return element != null && element.isJsonPrimitive()
                && (element.getAsJsonPrimitive().isBoolean() ? element.getAsBoolean() : "1".equals(element.getAsString()));
    }

    /** A new object holding the named fields of the record as text ("" when absent). */
    public static JsonObject strings(JsonObject record, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            copy.addProperty(field, str(record, field));
        }
        return copy;
    }

    /** A coupon's terms as the coupon lists show them: price (its discount), amount 满<full>可用, begin_time and end_time as yyyy.MM.dd. */
    public static void couponTerms(JsonObject entry, JsonObject coupon) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        entry.addProperty("price", str(coupon, "minus"));
        entry.addProperty("amount", "满" + str(coupon, "full") + "可用");
        entry.addProperty("begin_time", day.format(new Date((long) num(coupon, "begin_time") * 1000)));
        entry.addProperty("end_time", day.format(new Date((long) num(coupon, "end_time") * 1000)));
    }

    /** Page (from 1) of the items; a page past the end is empty. */
    public static <T> List<T> page(List<T> items, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }
}
