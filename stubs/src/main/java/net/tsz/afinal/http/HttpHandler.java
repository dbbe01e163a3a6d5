// Stand-in for the afinal library's HttpHandler: one request (get, post or download) run on a
// worker thread with HttpURLConnection; its AjaxCallBack runs on the main looper. stop() cancels it.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

public class HttpHandler<T> implements Runnable {

    private final String method;
    private final String url;
    private final AjaxParams params;
    private final int timeout;
    private final AjaxCallBack<T> callBack;
    private final String target;
    private final boolean isResume;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private volatile HttpURLConnection conn;

    /** target: the file a download writes to, or null for a get/post whose body is the result. */
    public HttpHandler(String method, String url, AjaxParams params, int timeout,
            AjaxCallBack<T> callBack, String target, boolean isResume) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.callBack = callBack;
        this.target = target;
        this.isResume = isResume;
    }

    public void stop() {
        stopped = true;
        HttpURLConnection c = conn;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        // This stub makes a single attempt: afinal's own handler retries a failed request through
        // the HTTP client's retry handler, while here any throwable goes straight to onFailure
        // with errorNo 0.
        try {
            execute();
        } catch (Throwable t) {
            fail(t, 0, t.getMessage() != null ? t.getMessage() : t.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void execute() throws IOException {
        String fullUrl = url;
        boolean isPost = "POST".equals(method);
        if (!isPost && params != null) {
            String query = params.getParamString();
            if (query.length() > 0) {
                fullUrl += (fullUrl.contains("?") ? "&" : "?") + query;
            }
        }
        conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method);

        File file = target != null ? new File(target) : null;
        long existing = 0;
        if (file != null && isResume && file.exists() && file.length() > 0) {
            existing = file.length();
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        }

        if (isPost) {
            String form = params != null ? params.getParamString() : "";
            byte[] body = form.getBytes("UTF-8");
            String type = "application/x-www-form-urlencoded; charset=UTF-8";
            if (params != null && !params.fileParams.isEmpty()) {
                String boundary = "----afinal" + System.nanoTime();
                body = multipart(boundary);
                type = "multipart/form-data; boundary=" + boundary;
            }
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", type);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }

        int code = conn.getResponseCode();
        if (stopped) {
            return;
        }
        if (code >= 300) {
            String msg = "HTTP " + code + (conn.getResponseMessage() != null
                    ? " " + conn.getResponseMessage() : "");
            fail(new IOException(msg), code, msg);
            return;
        }

        InputStream in = conn.getInputStream();
        try {
            if (file == null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                copy(in, bos, -1, 0);
                final String text = new String(bos.toByteArray(), charsetOf(conn.getContentType()));
                succeed(text);
            } else {
                boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0;
                if (!append) {
                    existing = 0;
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                long length = conn.getContentLengthLong();
                long count = length < 0 ? -1 : length + existing;
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    copy(in, out, count, existing);
                } catch (IOException e) {
                    out.close();
                    if (!isResume) {
                        file.delete(); // no half file left to pass for a whole one
                    }
                    throw e;
                }
                out.close();
                if (!stopped) {
                    succeed(file);
                }
            }
        } finally {
            in.close();
        }
    }

    /** Copies in to out; for a download (count given) reports progress about every 200 ms. */
    private void copy(InputStream in, OutputStream out, final long count, long start)
            throws IOException {
        byte[] buf = new byte[8192];
        long current = start;
        long last = 0;
        int n;
        while (!stopped && (n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            // This stub throttles onLoading to a fixed 200 ms and ignores AjaxCallBack's progress
            // flag and rate, which afinal's own handler checks before reporting (the rate is 1000
            // ms unless progress() sets another).
            if (target != null && now - last >= 200) {
                last = now;
                loading(count, current);
            }
        }
        if (target != null && !stopped) {
            loading(count, current);
        }
    }

    private void loading(final long count, final long current) {
        post(new Runnable() {
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void succeed(final Object result) {
        post(new Runnable() {
            public void run() {
                callBack.onSuccess((T) result);
            }
        });
    }

    private void fail(final Throwable t, final int errorNo, final String strMsg) {
        post(new Runnable() {
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /** Runs r on the main looper unless the request was stopped by then. */
    private void post(final Runnable r) {
        if (stopped || callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                if (!stopped) {
                    r.run();
                }
            }
        });
    }

    /**
     * In this stub the text result's charset comes from the response's Content-Type, with UTF-8
     * when it names none; afinal's handler decodes with the charset configured on FinalHttp
     * instead, utf-8 by default.
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    /** The text fields and the files as a multipart/form-data body. */
    private byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(Files.readAllBytes(e.getValue().toPath()));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
