/*
 * Sends one JSON object as a UTF-8 POST body and returns the whole reply body as text. It blocks
 * the calling thread, so callers run it on worker threads. The connection is disconnected in
 * finally on every path, and a network error or an error status reaches the caller as an
 * exception, because getInputStream throws for error replies.
 */
package com.example.liuyi.youpinhui;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** The POST of a JSON body that the new screens make (on their own threads); returns the reply's text. */
public class JsonPost {
    public static String post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Only connecting is limited to 3000 ms; no read timeout is set here.
            connection.setConnectTimeout(3000);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(String.valueOf(body).getBytes("UTF-8"));
            // getResponseCode completes the request and waits for the status line, so it must come
            // after the body is written.
            Log.i("返回的状态码是", connection.getResponseCode() + "");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine strips line breaks, so the returned text joins the reply's lines with
            // nothing between them, which JSON parsing tolerates.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            Log.i("返回的数据是", response.toString());
            return response.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
