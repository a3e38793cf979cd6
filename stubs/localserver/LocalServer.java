// Stand-in for the app's backend, which can't be had: a local HTTP server (okhttp mockwebserver) on
// localhost. It answers each path with the JSON that the run gave for it, wrapped as PostBaseProtocol
// parses it ({"code":1,"msg":"","data":...}), and records the form fields of every request.
// Paths the run gave nothing for get an empty success: {"code":1,"msg":""}.
package localserver;

import com.ky.syntask.request.ApiConfig;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class LocalServer {

    /** One request as the server saw it: its path and its decoded form fields. */
    public static class Call {
        public final String path;
        public final Map<String, String> form;

        Call(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, java.util.concurrent.CountDownLatch> holds = new ConcurrentHashMap<>();

    public LocalServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getRequestUrl().encodedPath();
                java.util.concurrent.CountDownLatch hold = holds.get(path);
                if (hold != null) {
                    hold.await(10, java.util.concurrent.TimeUnit.SECONDS);
                }
                calls.add(new Call(path, parseForm(request)));
                String body = bodies.get(path);
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(body != null ? body : "{\"code\":1,\"msg\":\"\"}");
            }
        });
    }

    /** Starts on localhost and points ApiConfig's base URL at this server. */
    public LocalServer start() throws IOException {
        server.start();
        System.setProperty(ApiConfig.BASE_URL_SETTING, server.url("/").toString());
        return this;
    }

    public void shutdown() throws IOException {
        for (String path : holds.keySet()) {
            release(path);
        }
        System.clearProperty(ApiConfig.BASE_URL_SETTING);
        server.shutdown();
    }

    /** Answers url (an ApiConfig URL or a path) with {"code":1,"msg":"","data":dataJson}. */
    public LocalServer answer(String url, String dataJson) {
        bodies.put(pathOf(url), "{\"code\":1,\"msg\":\"\",\"data\":" + dataJson + "}");
        return this;
    }

    /** Answers url with a failure: {"code":code,"error":code,"msg":msg} (file uploads read "error" too). */
    public LocalServer fail(String url, int code, String msg) {
        bodies.put(pathOf(url), "{\"code\":" + code + ",\"error\":" + code + ",\"msg\":"
                + org.json.JSONObject.quote(msg) + "}");
        return this;
    }

    /** Keeps the replies to url back until release(url) (at most 10 s), e.g. until a screen has laid out. */
    public LocalServer hold(String url) {
        holds.put(pathOf(url), new java.util.concurrent.CountDownLatch(1));
        return this;
    }

    public LocalServer release(String url) {
        java.util.concurrent.CountDownLatch hold = holds.remove(pathOf(url));
        if (hold != null) {
            hold.countDown();
        }
        return this;
    }

    /** Every request so far, in order. */
    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** Every request to url so far, in order. */
    public List<Call> calls(String url) {
        String path = pathOf(url);
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    /** The form fields of the latest request to url, or null if none came. */
    public Map<String, String> lastForm(String url) {
        String path = pathOf(url);
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) {
                return calls.get(i).form;
            }
        }
        return null;
    }

    private static String pathOf(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed != null) {
            return parsed.encodedPath();
        }
        return url.startsWith("/") ? url : "/" + url;
    }

    /** Form fields of a urlencoded or multipart body (file parts give their file name). */
    private static Map<String, String> parseForm(RecordedRequest request) {
        Map<String, String> form = new LinkedHashMap<>();
        String type = request.getHeader("Content-Type");
        String body = request.getBody().readUtf8();
        try {
            if (type != null && type.startsWith("multipart/")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
                for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                    int split = part.indexOf("\r\n\r\n");
                    java.util.regex.Matcher name = java.util.regex.Pattern
                            .compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                    if (split < 0 || !name.find()) {
                        continue;
                    }
                    String value = part.substring(split + 4).replaceAll("\r\n$", "");
                    form.put(name.group(1), name.group(3) != null ? name.group(3) : value);
                }
            } else {
                for (String pair : body.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return form;
    }
}
