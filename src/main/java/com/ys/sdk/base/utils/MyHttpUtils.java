/*
 * Blocking GET helper: it opens a connection with ten-second limits, reads the body as UTF-8 and
 * always disconnects at the end.
 */
package com.ys.sdk.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpUtils {
    /**
     * In milliseconds, so the connect and the read each wait up to 10 s.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Returns the body on status 200, "ERROR" and the status on another status, and "" when the
     * request fails. Call it off the UI thread.
     */
    public static String httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request. A 404, for example, returns ERROR404 without
            // reading a body.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return "ERROR" + code;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // All bytes are gathered first and decoded once, so a multi-byte character split
            // across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.warning("httpGet fail:" + url + "," + e);
            // Timeouts and IO errors end here; the empty string then makes JsonParser report ret
            // -1.
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
