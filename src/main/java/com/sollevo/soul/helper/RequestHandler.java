/*
 * Sends a blocking form POST with HttpURLConnection on the calling thread. On Android this network
 * call must not run on the main thread.
 */
package com.sollevo.soul.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

    private static final String TAG = RequestHandler.class.getSimpleName();

    /**
     * Posts the data form-url-encoded and returns the response body, or an empty string when the
     * request fails.
     */
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder body = new StringBuilder();
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined as key=value with '&' between them, and each side is URL-encoded in
            // UTF-8, so {regId: "a b"} gives regId=a+b. The field order follows the HashMap, which
            // has none. A null key or value throws NullPointerException, which is not caught here.
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();

            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            // readLine drops line breaks, so a body of several lines comes back joined into one.
            while ((line = br.readLine()) != null) {
                body.append(line);
            }
            br.close();
        } catch (IOException e) {
            Log.e(TAG, "Post failed: " + e.getMessage());
            return "";
        }
        return body.toString();
    }
}
