/*
 * Camera and gallery launch helpers that start system activities for a result, with each result
 * coming back under the caller's request code. The camera path creates the app photo directory,
 * then tells the camera app where to write the picture, using a URI form chosen by Android
 * version.
 */
package com.example.hongqingting.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 图片及摄像头相关类
 */
public class Cemera {

    public static void startCamera(Activity activity, String filePath, int startcode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  // 系统常量， 启动相机的关键
        File imageFile = new File(filePath);
        File imageFilePath = new File(CONSTANT.IMAGPATH);
        // Creates CONSTANT.IMAGPATH, not filePath's own parent directory, so filePath should point
        // inside IMAGPATH.
        if (!imageFilePath.exists()){
            imageFilePath.mkdirs();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri imageUri = Uri.fromFile(imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared for the app.
            Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Lets the camera app read the content URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, startcode);


    }

    public static void startAlbum(Activity activity, int startcode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Accepts any image MIME type from the picker.
        intent.setType("image/*");
        activity.startActivityForResult(intent, startcode);
    }
}
