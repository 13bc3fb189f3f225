// Stand-in for the maker's HTTP library (com.melteto.httputils), which is not served: see README.
package com.melteto.httputils;

import android.os.Handler;
import android.os.Looper;

import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.callback.ProgressCallback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP over HttpURLConnection. The system property "httputils.base" (e.g. http://127.0.0.1:8080),
 * when set, sends every request to that base URL, keeping the path and query.
 */
public class HttpUtils {
    public static final String BASE = "httputils.base";
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Map<Object, String> tasks = new IdentityHashMap<>();

    public static void post(Packet packet, Callback callback) {
        enqueue(packet, callback, "POST");
    }

    public static void get(Packet packet, Callback callback) {
        enqueue(packet, callback, "GET");
    }

    public static Receipt post(Packet packet) {
        return execute(packet, "POST");
    }

    /**
     * Sent as multipart/form-data when a parameter is a file.
     */
    public static Receipt upload(Packet packet, ProgressCallback callback) {
        return execute(packet, "POST");
    }

    /**
     * The pending requests of that tag are dropped: their callbacks never come.
     */
    public static void removeTask(String tag) {
        synchronized (tasks) {
            tasks.values().removeIf(tag::equals);
        }
    }

    private static void enqueue(final Packet packet, final Callback callback, final String method) {
        final Object task = new Object();
        synchronized (tasks) {
            tasks.put(task, packet.getTag());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (alive(task, false)) {
                callback.onPreExecute();
            }
        });
        executor.execute(() -> {
            final Receipt receipt = execute(packet, method);
            main.post(() -> {
                if (!alive(task, true)) {
                    return;
                }
                if (receipt.isSuccessful()) {
                    callback.onFinish(receipt);
                } else {
                    callback.onError(receipt.getCode(), receipt.message());
                }
            });
        });
    }

    private static boolean alive(Object task, boolean done) {
        synchronized (tasks) {
            return (done ? tasks.remove(task) : tasks.get(task)) != null;
        }
    }

    static String route(String url) {
        String base = System.getProperty(BASE);
        if (base == null) {
            return url;
        }
        URI uri = URI.create(url);
        return base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static Receipt execute(Packet packet, String method) {
        try {
            boolean multipart = false;
            StringBuilder query = new StringBuilder();
            for (Object[] p : packet.getParameters()) {
                multipart |= p[1] instanceof File;
                query.append(query.length() == 0 ? "" : "&").append(encode(p[0])).append('=').append(encode(p[1]));
            }
            String url = route(packet.getUrl());
            if (method.equals("GET") && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setUseCaches(packet.isCache());
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                if (multipart) {
                    String boundary = "----httputils" + System.nanoTime();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = connection.getOutputStream();
                    for (Object[] p : packet.getParameters()) {
                        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\""
                                + (p.length == 3 ? "; filename=\"" + p[2] + "\"\r\nContent-Type: application/octet-stream" : "");
                        out.write((head + "\r\n\r\n").getBytes("UTF-8"));
                        if (p.length == 3) {
                            copy(new FileInputStream((File) p[1]), out);
                        } else {
                            out.write(String.valueOf(p[1]).getBytes("UTF-8"));
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                    out.close();
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(query.toString().getBytes("UTF-8"));
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body);
            }
            return new Receipt(packet, code, body.toString("UTF-8"), connection.getResponseMessage());
        } catch (IOException | IllegalArgumentException e) {
            return new Receipt(packet, 0, null, "网络异常: " + e.getMessage());
        }
    }

    private static String encode(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
    }
}
