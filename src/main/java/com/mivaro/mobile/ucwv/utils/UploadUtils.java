/*
 * Sends form fields and pictures to a server as one multipart/form-data POST and reads back the
 * answer's body. uploadImage runs on a new thread: it reads each file at the given paths fully
 * into memory and passes the list to uploadFile. It then parses the answer as JSON and reports to
 * the caller's Handler with MSG_UPLOAD_SUCCESS or MSG_UPLOAD_FAIL. readAll drains and closes a
 * stream, both for the file reads and for the response.
 */
package com.mivaro.mobile.ucwv.utils;

import android.os.Handler;

import com.mivaro.mobile.ucwv.model.UFile;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Multipart uploads of pictures for pages.
 */
public class UploadUtils {

    public static final int MSG_UPLOAD_FAIL = 1101;
    public static final int MSG_UPLOAD_SUCCESS = 1102;

    /**
     * Separates the parts: each part starts with "--" plus this value, and the body ends with it
     * followed by "--".
     */
    private static final String BOUNDARY = "----SNUploadBoundary";

    /**
     * Posts the fields and files as multipart/form-data and returns the answer's body, or null when
     * the upload fails.
     */
    public static String uploadFile(String url, Map<String, String> params, List<UFile> files) {
        HttpURLConnection conn = null;
        DataOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Writes one text part per entry. For example, key "a" and value "b" give "--"
                    // + BOUNDARY, a line Content-Disposition: form-data; name="a", a blank line,
                    // then "b" and CRLF.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            for (UFile file : files) {
                // File parts also carry the filename and a generic binary content type. The raw
                // bytes follow the blank line, and a CRLF ends the part.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getFormName()
                        + "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(file.getData());
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            // Closing the body here finishes the request before the response code is read. The
            // finally block closes it as well, for the paths that leave early.
            out.close();
            // Any status other than 200 counts as failure and gives null, as do the I/O errors
            // caught below.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // disconnect runs on every path, success or failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Uploads the pictures at these paths on a worker thread; the handler gets MSG_UPLOAD_SUCCESS
     * with the picture address, or MSG_UPLOAD_FAIL with the message.
     */
    public void uploadImage(final String url, final Set<String> paths, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                // Every path is read before any upload starts. One unreadable file fails the whole
                // batch with the exception's message, and nothing is sent.
                List<UFile> files = new ArrayList<UFile>();
                try {
                    for (String path : paths) {
                        UFile file = new UFile();
                        file.setFormName("images");
                        file.setFileName(new File(path).getName());
                        file.setData(readAll(new FileInputStream(path)));
                        files.add(file);
                    }
                } catch (IOException e) {
                    handler.obtainMessage(MSG_UPLOAD_FAIL, e.getMessage()).sendToTarget();
                    return;
                }
                String answer = uploadFile(url, null, files);
                JSONObject json = null;
                try {
                    // A null answer and a body that isn't JSON both leave json null.
                    json = answer == null ? null : new JSONObject(answer);
                } catch (Exception e) {
                    json = null;
                }
                // Fails when there is no JSON or errorCode is "1", sending errorMessage, or null
                // when there was no JSON. Any other errorCode, including a missing one, counts as
                // success and sends the url field.
                if (json == null || "1".equals(json.optString("errorCode"))) {
                    handler.obtainMessage(MSG_UPLOAD_FAIL, json == null ? null : json.optString("errorMessage")).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_UPLOAD_SUCCESS, json.optString("url")).sendToTarget();
                }
            }
        }.start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads 8 KB chunks until read returns no bytes. The stream is closed even when a read
            // throws.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
