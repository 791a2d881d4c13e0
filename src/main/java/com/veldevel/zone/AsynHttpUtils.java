/*
 * Sends an HTTP form POST on a new thread for each call and hands the reply body to Callback on
 * that same background thread, not the main thread. A status of 400 or above still reaches the
 * callback, with the error body. Only exceptions, such as a refused connection or a timeout, are
 * caught and logged, and then the callback is never called.
 */
package com.veldevel.zone;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Form POSTs on a background thread.
 */
public class AsynHttpUtils {

    public interface Callback {
        void onResponse(String response);
    }

    /**
     * Sends param as the form body, as it is, and hands the response body to callback. A failed
     * request is only logged.
     */
    public static void post(final String url, final String param, final Callback callback) {
        // There is no pool, so every call starts its own thread; work in the callback that touches
        // views must be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Each phase waits at most 10 s, so a stalled server ends in the catch below
                    // instead of holding the thread.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(param.getBytes(StandardCharsets.UTF_8));
                    }
                    // Error statuses carry their body on getErrorStream, which can be null when
                    // there is no body; the null check below then leaves the reply empty.
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        try (InputStream stream = in) {
                            byte[] buf = new byte[4096];
                            // read returns -1 at the end of the stream, which ends the copy.
                            for (int n; (n = stream.read(buf)) > 0; ) {
                                body.write(buf, 0, n);
                            }
                        }
                    }
                    conn.disconnect();
                    // The body is always decoded as UTF-8, whatever charset the server names; an
                    // empty body arrives as "".
                    callback.onResponse(body.toString("UTF-8"));
                } catch (Exception e) {
                    // The caller is never told of the failure, so code waiting on the callback
                    // must not assume it will run.
                    Log.e("AsynHttpUtils", "post " + url + " failed", e);
                }
            }
        }).start();
    }
}
