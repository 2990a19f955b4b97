/* Stand-in for the qiniu upload SDK, which no registry serves: putFile sends the file for real, as
 * a multipart POST (token, key, file), to the stand-in server's "upload" path under the app's server
 * root (system property valranor.baseurl, as ValranorApplication reads it); the server keeps the
 * file and serves it back at /files/<key>. Results reach the CallBack on the main thread, unless the upload was cancelled. */
package com.qiniu.demo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IO {

    static String upHost() {
        return System.getProperty("valranor.baseurl", "http://127.0.0.1:8086/api/");
    }

    /**
     * The extra argument is ignored in this stub, unlike the qiniu SDK, whose PutExtra carries
     * upload options such as custom parameters and a MIME type.
     */
    public static UploadTaskExecutor putFile(final Context context, final com.qiniu.auth.Authorizer auth,
            final String key, final Uri uri, PutExtra extra, final CallBack callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final UploadTaskExecutor exec = new UploadTaskExecutor();
        return exec.start(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] data = read(context, uri);
                    String boundary = "----qiniu" + System.nanoTime();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    field(body, boundary, "token", auth.getUploadToken());
                    field(body, boundary, "key", key);
                    String name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                            + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    body.write(data);
                    body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

                    // Uploads go to the app's own server here, unlike the qiniu SDK, which posts
                    // to qiniu's upload host.
                    HttpURLConnection c = (HttpURLConnection) new URL(upHost() + "upload").openConnection();
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = c.getOutputStream();
                    out.write(body.toByteArray());
                    out.close();
                    final int status = c.getResponseCode();
                    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                    final String text = in == null ? "" : new String(readAll(in), "UTF-8");
                    final JSONObject json = new JSONObject(text.isEmpty() ? "{}" : text);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (exec.isCancelled()) {
                                return;
                            }
                            // Progress is reported only once, as complete, after the server has
                            // answered, unlike the qiniu SDK, which calls onProcess while the body
                            // is being sent.
                            callback.onProcess(data.length, data.length);
                            if (status == 200 && json.has("key") && !json.has("error_code")) {
                                callback.onSuccess(new UploadCallRet(status, text, json.optString("key"),
                                        json.optString("hash")));
                            } else {
                                callback.onFailure(new CallRet(status, text, null));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!exec.isCancelled()) {
                                callback.onFailure(new CallRet(0, null, e));
                            }
                        }
                    });
                }
            }
        });
    }

    private static void field(ByteArrayOutputStream body, String boundary, String name, String value)
            throws java.io.IOException {
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
    }

    private static byte[] read(Context context, Uri uri) throws java.io.IOException {
        InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
