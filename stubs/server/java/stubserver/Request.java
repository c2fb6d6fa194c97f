// Stand-in for the app's backend (stubs/server): one request as the app's xUtils client sends it.
// GET carries its parameters in the query string; POST sends them urlencoded, as multipart when the
// caller asked for it, or as a JSON object.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Request {

    /**
     * One uploaded file of a multipart body.
     */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Host name without the port, lower case. */
    public final String host;
    /** The path without leading, trailing or doubled slashes, e.g. "site/location". */
    public final String path;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        // Taken from the whole target: a target with a doubled slash ("//site/location") parses as
        // an authority ("site") and a path ("/location").
        String target = exchange.getRequestURI().toString().replaceFirst("[?#].*$", "");
        path = normalise(target.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/]*", ""));
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());

        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String lowerType = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (lowerType.startsWith("multipart/")) {
                parseMultipart(body, boundaryOf(contentType));
            } else if (text.startsWith("{")) {
                parseJson(text);
            } else {
                parseUrlEncoded(text);
            }
        }
    }

    /** The first value of the parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The first value of the parameter, or the fallback when it is absent or blank. */
    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double doubleParam(String name, double fallback) {
        try {
            return Double.parseDouble(param(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Every value of a repeated parameter (e.g. "ids[]"), in the order sent. */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    public Upload upload(String name) {
        return uploads.get(name);
    }

    static String normalise(String rawPath) {
        String path = rawPath == null ? "" : rawPath.replaceAll("/+", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return decode(path);
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            add(decode(name), decode(value));
        }
    }

    private void parseJson(String text) {
        JsonObject object;
        try {
            object = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            parseUrlEncoded(text);
            return;
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            add(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String trimmed = part.trim();
            if (trimmed.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String boundary = trimmed.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary;
            }
        }
        return "";
    }

    /**
     * Splits the body at each "--boundary" line; each part has its headers, an empty line and its
     * content. A part with a file name is an upload, the others are parameters.
     */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary.isEmpty()) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart = skipLineBreak(body, partStart);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next;
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
                partEnd -= 2;
            } else if (partEnd >= 1 && body[partEnd - 1] == '\n') {
                partEnd -= 1;
            }
            readPart(body, partStart, partEnd);
            start = next;
        }
    }

    private void readPart(byte[] body, int from, int to) {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, headerEnd, from);
        int contentStart = split + headerEnd.length;
        if (split < 0 || split > to) {
            headerEnd = "\n\n".getBytes(StandardCharsets.ISO_8859_1);
            split = indexOf(body, headerEnd, from);
            contentStart = split + headerEnd.length;
            if (split < 0 || split > to) {
                return;
            }
        }
        String headers = new String(body, from, split - from, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        for (String line : headers.split("\r?\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                name = quotedValue(line, "name");
                fileName = quotedValue(line, "filename");
            }
        }
        if (name == null) {
            return;
        }
        byte[] content = new byte[Math.max(0, to - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (fileName != null) {
            uploads.put(name, new Upload(fileName, content));
        } else {
            add(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String quotedValue(String header, String key) {
        for (String part : header.split(";")) {
            String trimmed = part.trim();
            if (trimmed.startsWith(key + "=")) {
                String value = trimmed.substring(key.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] body, int at) {
        if (at < body.length && body[at] == '\r') {
            at++;
        }
        if (at < body.length && body[at] == '\n') {
            at++;
        }
        return at;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
