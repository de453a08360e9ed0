// Stand-in for xUtils3: a multipart/form-data body of text fields and files.
package org.xutils.http.body;

import org.xutils.common.util.KeyValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MultipartBody {
    private final List<KeyValue> parts;
    private final Charset charset;
    private final String boundary = "--------" + Long.toHexString(System.nanoTime());

    public MultipartBody(List<KeyValue> parts, String charset) {
        this.parts = new ArrayList<>(parts);
        this.charset = Charset.forName(charset == null ? "UTF-8" : charset);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public long getContentLength() {
        long length = 0;
        for (KeyValue part : parts) {
            length += head(part).length + size(part) + 2;
        }
        return length + tail().length;
    }

    /** Writes the body; listener (may be null) hears the bytes written so far. */
    public void writeTo(OutputStream out, Progress listener) throws IOException {
        long total = getContentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        for (KeyValue part : parts) {
            byte[] head = head(part);
            out.write(head);
            written += head.length;
            if (part.value instanceof File) {
                try (InputStream in = new FileInputStream((File) part.value)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                        if (listener != null) {
                            listener.onProgress(total, written);
                        }
                    }
                }
            } else {
                // Any value but a File is sent as its text here; xUtils3 also writes an
                // InputStream or byte[] as raw bytes.
                byte[] text = text(part);
                out.write(text);
                written += text.length;
            }
            out.write("\r\n".getBytes(charset));
            written += 2;
        }
        out.write(tail());
        if (listener != null) {
            listener.onProgress(total, total);
        }
    }

    private byte[] head(KeyValue part) {
        StringBuilder sb = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(part.key).append('"');
        if (part.value instanceof File) {
            File file = (File) part.value;
            String type = URLConnection.guessContentTypeFromName(file.getName());
            sb.append("; filename=\"").append(file.getName()).append("\"\r\n")
                    .append("Content-Type: ").append(type == null ? "application/octet-stream" : type);
        }
        return sb.append("\r\n\r\n").toString().getBytes(charset);
    }

    private long size(KeyValue part) {
        return part.value instanceof File ? ((File) part.value).length() : text(part).length;
    }

    private byte[] text(KeyValue part) {
        return part.value == null ? new byte[0] : part.getValueStr().getBytes(charset);
    }

    private byte[] tail() {
        return ("--" + boundary + "--\r\n").getBytes(charset);
    }

    public interface Progress {
        void onProgress(long total, long current);
    }
}
