package com.example.hongqingting.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one photo to the URL given to execute(): a multipart/form-data POST whose part "file"
 * holds the image under its own file name (e.g. "<studentno>-<endtime>.jpg"). The result is the
 * reply body, or "" when the upload fails; the local file is kept.
 */
public class Upload extends AsyncTask<String, Void, String> {
    private final File file;

    public Upload(File file) {
        this.file = file;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(file, MediaType.get("image/jpeg")))
                    .build();
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(35, TimeUnit.SECONDS)
                    .build();
            try (Response response = client.newCall(new Request.Builder()
                    .url(urls[0])
                    .post(body)
                    .build()).execute()) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i("Upload", file.getName() + ": " + result);
    }
}
