/*
 * Wraps OkHttp in blocking helpers that return the response body as a string. Each call builds a
 * fresh client, so no connections or settings are shared between calls. The gzip POST compresses
 * the form text in memory and allows 35 seconds to read. The plain POST sends the text unchanged
 * with default timeouts. Both POSTs return the body whatever the status and let IOException reach
 * the caller, while the GET turns failures into its return value.
 */
package com.example.hongqingting.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    /**
     * post请求，请求体经gzip压缩
     */
    public static  String HttpPostGzip(String url,String content) throws IOException {
        MediaType mediaType = MediaType.get("application/x-www-form-urlencoded; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        ByteArrayOutputStream out= new ByteArrayOutputStream(content.length());
        GZIPOutputStream gzout = new GZIPOutputStream(out);
        gzout.write(content.getBytes());
        // finish() writes the gzip trailer before the bytes are read out; without it the server
        // would get a truncated stream.
        gzout.finish();
        gzout.close();
        // The compressed bytes go out under the form content type, and no encoding header is added
        // here, so the receiving endpoint must expect gzip input.
        RequestBody body = RequestBody.create(out.toByteArray(), mediaType);

        client = client.newBuilder()
                .readTimeout(35, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .build()).execute()) {
            return response.body().string();
        }
    }
    public static  String HttpPostPlain(String url,String content) throws IOException {
        MediaType mediaType = MediaType.get("application/x-www-form-urlencoded; charset=utf-8");
        OkHttpClient client = new OkHttpClient();

        // The String overload encodes the text with the charset named in the media type, here
        // UTF-8.
        RequestBody body = RequestBody.create(content, mediaType);
        try (Response response = client.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .build()).execute()) {
            return response.body().string();
        }
    }
    /**
     * Blocking GET. Returns the body on HTTP 200, the status code as text otherwise (e.g. "401"),
     * and "" when the request fails. It throws nothing.
     */
    public static  String HttpGet(String url) {
        OkHttpClient client = new OkHttpClient();
        try (Response response = client.newCall(new Request.Builder()
                .url(url)
                .get()
                .build()).execute()) {
            // Only exactly 200 counts as success, so a 204 reply returns the text "204" rather
            // than an empty body.
            if (response.code() != 200) {
                return String.valueOf(response.code());
            }
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
