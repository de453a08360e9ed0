// Stand-in for xUtils3: the address, parameters, body and options of one HTTP request.
package org.xutils.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.http.body.MultipartBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class RequestParams {
    private final String uri;
    final List<KeyValue> queryParams = new ArrayList<>();
    final List<KeyValue> bodyParams = new ArrayList<>();
    final List<KeyValue> headers = new ArrayList<>();
    String bodyContent;
    MultipartBody requestBody;
    boolean asJsonContent;
    boolean multipart;
    String saveFilePath;
    boolean autoResume = true;
    int connectTimeout = 15 * 1000;
    int readTimeout = 15 * 1000;
    int maxRetryCount = 2;
    Executor executor;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** Sent in the query string. */
    public void addParameter(String name, Object value) {
        // Always the query string here, even for a POST, unlike xUtils3, whose addParameter puts
        // the value in the body when the method allows one.
        queryParams.add(new KeyValue(name, value));
    }

    /** Sent in the body of a POST (form, JSON or multipart), in the query string of a GET. */
    public void addBodyParameter(String name, Object value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new KeyValue(name, value));
    }

    public void setBodyContent(String content) {
        bodyContent = content;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setRequestBody(MultipartBody body) {
        requestBody = body;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    String getHeader(String name) {
        for (KeyValue kv : headers) {
            if (kv.key.equalsIgnoreCase(name)) {
                return kv.getValueStr();
            }
        }
        return null;
    }

    boolean hasFileParam() {
        for (KeyValue kv : bodyParams) {
            if (kv.value instanceof File) {
                return true;
            }
        }
        return false;
    }

    /** The address with the query parameters (and, when withBody, the body parameters) appended. */
    String buildUrl(boolean withBody) {
        StringBuilder sb = new StringBuilder(uri);
        List<KeyValue> all = new ArrayList<>(queryParams);
        if (withBody) {
            all.addAll(bodyParams);
        }
        for (KeyValue kv : all) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(encode(kv.key)).append('=').append(encode(kv.getValueStr()));
        }
        return sb.toString();
    }

    String formBody() {
        StringBuilder sb = new StringBuilder();
        for (KeyValue kv : bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(kv.key)).append('=').append(encode(kv.getValueStr()));
        }
        return sb.toString();
    }

    /** The body parameters as a JSON object; the body content itself when one was set. */
    public String toJSONString() {
        if (bodyContent != null) {
            return bodyContent;
        }
        JSONObject json = new JSONObject();
        try {
            for (KeyValue kv : queryParams) {
                json.put(kv.key, kv.getValueStr());
            }
            for (KeyValue kv : bodyParams) {
                json.put(kv.key, kv.getValueStr());
            }
        } catch (JSONException ignored) {
            // keys are never null here
        }
        return json.toString();
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return buildUrl(false);
    }
}
