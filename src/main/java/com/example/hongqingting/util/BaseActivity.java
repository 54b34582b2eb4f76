/*
 * A base activity that subclasses use for shared helpers: plain activity starts, toasts through
 * one reused Toast, and a loading-status holder created on first use. Each showLoading,
 * showLoadSuccess and showEmpty call makes sure the holder exists before passing the state to it.
 */
package com.example.hongqingting.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.example.hongqingting.Gloading.Gloading;

/**
 * 基类
 * 基础类需要实现的功能
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Shared by both ShowToast overloads, so a new message replaces the shown one instead of
     * queuing another toast.
     */
    Toast mToast;
    Gloading.Holder mHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void startAnimActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void startAnimActivity(Intent intent) {
        startActivity(intent);
    }



    public void ShowToast(String text) {
        // Null or empty text is dropped without a toast.
        if (!TextUtils.isEmpty(text)) {
            // Posting to the UI thread lets background threads call this.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                    } else {
                        mToast.setText(text);
                    }
                    mToast.show();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unlike the String overload, this one has no empty check; any resource id is passed on.
     */
    public void ShowToast(int resid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), resid, Toast.LENGTH_LONG);
                } else {
                    mToast.setText(resid);
                }
                mToast.show();
            }
        });
    }



    protected void initLoadingStatusViewIfNeed() {
        // The activity is wrapped only once; later calls reuse the same holder.
        if (mHolder != null) {
            return;
        }
        // The retry runnable is empty, so clicking a failed status view here has no effect.
        mHolder = Gloading.getDefault().wrap(this) .withRetry(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void showLoading() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoading();
    }

    public void showLoadSuccess() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoadSuccess();
    }

    public void showEmpty() {
        initLoadingStatusViewIfNeed();
        mHolder.showEmpty();
    }
}
