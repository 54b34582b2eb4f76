package com.example.hongqingting.Gloading;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.hongqingting.Gloading.view.GlobalLoadingStatusView;

/**
 * Shows a GlobalLoadingStatusView (loading, success, empty) over an activity's content.
 */
public class Gloading {
    /**
     * Status codes understood by GlobalLoadingStatusView.setStatus (3 is "failed").
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_EMPTY_DATA = 4;

    private static volatile Gloading mDefault;

    public static Gloading getDefault() {
        if (mDefault == null) {
            synchronized (Gloading.class) {
                if (mDefault == null) {
                    mDefault = new Gloading();
                }
            }
        }
        return mDefault;
    }

    /**
     * The status view goes over the activity's android.R.id.content.
     */
    public Holder wrap(Activity activity) {
        return new Holder(activity, (ViewGroup) activity.findViewById(android.R.id.content));
    }

    public static class Holder {
        private final Activity mActivity;
        private final ViewGroup mWrapper;
        private Runnable mRetryTask;
        private GlobalLoadingStatusView mStatusView;

        private Holder(Activity activity, ViewGroup wrapper) {
            mActivity = activity;
            mWrapper = wrapper;
        }

        /**
         * The task a tap on the failed view runs. It must be set before the first show call,
         * which creates the view.
         */
        public Holder withRetry(Runnable task) {
            mRetryTask = task;
            return this;
        }

        public void showLoading() {
            showLoadingStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showLoadingStatus(STATUS_LOAD_SUCCESS);
        }

        public void showEmpty() {
            showLoadingStatus(STATUS_EMPTY_DATA);
        }

        /**
         * Creates the status view on first use, adds it on top of the content, and sets its
         * status. Success hides it.
         */
        private void showLoadingStatus(final int status) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mStatusView == null) {
                        mStatusView = new GlobalLoadingStatusView(mActivity, mRetryTask);
                        mWrapper.addView(mStatusView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    mStatusView.setStatus(status);
                    mStatusView.bringToFront();
                }
            });
        }
    }
}
