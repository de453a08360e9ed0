// Stand-in for xUtils3: runs HTTP requests over HttpURLConnection on a background executor and
// delivers every callback on the main thread (onWaiting, onStarted, onLoading, then onSuccess,
// onError or onCancelled, then onFinished).
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.KeyValue;
import org.xutils.http.body.MultipartBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public final class HttpManager {
    private static final Executor HTTP_EXECUTOR = new PriorityExecutor(5, true);

    /**
     * Only asynchronous get and post here; xUtils3 also offers request with any method and the
     * blocking getSync, postSync and requestSync.
     */
    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return new Task<>("GET", params, callback).start();
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return new Task<>("POST", params, callback).start();
    }

    /** An answer outside 2xx; not retried. */
    static final class StatusException extends IOException {
        StatusException(int code, String message) {
            super("errorCode: " + code + ", errorMsg: " + message);
        }
    }

    private static final class Task<T> implements Callback.Cancelable, Runnable {
        private final String method;
        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        private final Callback.ProgressCallback<T> progress;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;
        private long lastProgress;

        Task(String method, RequestParams params, Callback.CommonCallback<T> callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
            @SuppressWarnings("unchecked")
            Callback.ProgressCallback<T> p = callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<T>) callback : null;
            this.progress = p;
        }

        Task<T> start() {
            if (progress != null) {
                main.post(progress::onWaiting);
            }
            (params.executor != null ? params.executor : HTTP_EXECUTOR).execute(this);
            return this;
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            Object result = null;
            Throwable error = null;
            if (!cancelled) {
                if (progress != null) {
                    main.post(progress::onStarted);
                }
                int attempts = "GET".equals(method) ? Math.max(0, params.maxRetryCount) + 1 : 1;
                for (int i = 0; i < attempts && !cancelled; i++) {
                    try {
                        result = execute();
                        error = null;
                        break;
                    } catch (StatusException e) {
                        error = e;
                        break;
                    } catch (Throwable e) {
                        error = e;
                    } finally {
                        connection = null;
                    }
                }
            }
            final Object value = result;
            final Throwable failure = error;
            final boolean wasCancelled = cancelled;
            main.post(() -> deliver(value, failure, wasCancelled));
        }

        @SuppressWarnings("unchecked")
        private void deliver(Object value, Throwable failure, boolean wasCancelled) {
            try {
                if (wasCancelled) {
                    callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                } else if (failure != null) {
                    callback.onError(failure, false);
                } else {
                    try {
                        // The value is only a String, or the saved File, cast unchecked; xUtils3
                        // converts the body to the callback's type argument, such as JSONObject or
                        // byte[]. A mismatched type fails inside onSuccess and reaches onError
                        // with true.
                        callback.onSuccess((T) value);
                    } catch (Throwable t) {
                        callback.onError(t, true);
                    }
                }
            } finally {
                callback.onFinished();
            }
        }

        private Object execute() throws IOException {
            boolean post = "POST".equals(method);
            HttpURLConnection c = (HttpURLConnection) new URL(params.buildUrl(!post)).openConnection();
            connection = c;
            c.setRequestMethod(method);
            c.setConnectTimeout(params.connectTimeout);
            c.setReadTimeout(params.readTimeout);
            c.setInstanceFollowRedirects(true);
            for (KeyValue h : params.headers) {
                c.addRequestProperty(h.key, h.getValueStr());
            }
            File saveFile = params.saveFilePath == null ? null : new File(params.saveFilePath);
            long existing = saveFile != null && params.autoResume && saveFile.exists() ? saveFile.length() : 0;
            if (existing > 0) {
                c.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            if (post) {
                writeBody(c);
            }
            int code = c.getResponseCode();
            if (code == 416 && existing > 0) {
                return saveFile;
            }
            if (code < 200 || code >= 300) {
                InputStream err = c.getErrorStream();
                throw new StatusException(code, err == null ? c.getResponseMessage() : new String(readAll(err), StandardCharsets.UTF_8));
            }
            if (saveFile == null) {
                return new String(readAll(c.getInputStream()), charsetOf(c.getContentType()));
            }
            boolean append = code == 206 && existing > 0;
            long current = append ? existing : 0;
            long length = c.getContentLengthLong();
            long total = length < 0 ? -1 : length + current;
            File parent = saveFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(saveFile, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    loading(total, current, true, false);
                }
            }
            loading(total, current, true, true);
            return saveFile;
        }

        private void writeBody(HttpURLConnection c) throws IOException {
            MultipartBody multipart = params.requestBody;
            if (multipart == null && (params.multipart || params.hasFileParam()) && params.bodyContent == null) {
                multipart = new MultipartBody(params.bodyParams, "UTF-8");
            }
            c.setDoOutput(true);
            if (multipart != null) {
                c.setRequestProperty("Content-Type", multipart.getContentType());
                c.setFixedLengthStreamingMode(multipart.getContentLength());
                try (OutputStream out = c.getOutputStream()) {
                    multipart.writeTo(out, (total, current) -> loading(total, current, false, current == total));
                }
                return;
            }
            String contentType = params.getHeader("Content-Type");
            String body;
            if (params.bodyContent != null) {
                body = params.bodyContent;
                if (contentType == null) {
                    contentType = "application/json;charset=utf-8";
                }
            } else if (params.asJsonContent) {
                body = params.toJSONString();
                contentType = "application/json;charset=utf-8";
            } else {
                body = params.formBody();
                if (contentType == null) {
                    contentType = "application/x-www-form-urlencoded;charset=utf-8";
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            c.setRequestProperty("Content-Type", contentType);
            c.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(bytes);
            }
        }

        /** Progress at most every 100 ms, and always at the end. */
        private void loading(long total, long current, boolean downloading, boolean last) {
            if (progress == null) {
                return;
            }
            long now = System.currentTimeMillis();
            // A fixed 100 ms gap here; xUtils3 takes the gap from the request's
            // loadingUpdateMaxTimeSpan setting.
            if (!last && now - lastProgress < 100) {
                return;
            }
            lastProgress = now;
            main.post(() -> progress.onLoading(total, current, downloading));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }

        private static Charset charsetOf(String contentType) {
            if (contentType != null) {
                for (String part : contentType.split(";")) {
                    part = part.trim();
                    if (part.toLowerCase().startsWith("charset=")) {
                        try {
                            return Charset.forName(part.substring(8).replace("\"", ""));
                        } catch (RuntimeException ignored) {
                            break;
                        }
                    }
                }
            }
            return StandardCharsets.UTF_8;
        }
    }
}
