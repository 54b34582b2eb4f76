/*
 * A vertical status panel that inflates its layout into itself and shows an icon and message for
 * loading, failed and empty states, hiding itself entirely once loading succeeds. Each setStatus
 * call sets icon, text, click handling and visibility together, so the view never keeps parts of
 * an earlier state. Only the failed state makes the panel clickable, and a click runs the retry
 * task supplied at construction.
 */
package com.example.hongqingting.Gloading.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hongqingting.Gloading.Gloading;
import com.example.hongqingting.Gloading.Util;
import com.example.hongqingting.R;

public class GlobalLoadingStatusView extends LinearLayout implements View.OnClickListener {

    private final ImageView mImageView;
    private final TextView mTextView;
    private final Runnable mRetryTask;

    public GlobalLoadingStatusView(Context context, Runnable retryTask) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_global_loading_status, this, true);
        mImageView = (ImageView) findViewById(R.id.image);
        mTextView = (TextView) findViewById(R.id.text);

        mRetryTask = retryTask;
        setBackgroundColor(0xFFF0F0F0);
    }

    public void setMsgViewVisibility(boolean isVisibility){
        mTextView.setVisibility(isVisibility? VISIBLE:GONE);
    }

    public void setStatus(int status) {
        // Defaults cover any status the switch does not match: loading icon, str_none text,
        // visible and not clickable.
        boolean showView = true;
        int imageResId = R.drawable.icon_loading;
        int textResId = R.string.str_none;
        OnClickListener clickListener = null;
        switch (status) {
            case Gloading.STATUS_LOADING: // loading
                textResId = R.string.loading;
                break;
            case Gloading.STATUS_LOAD_SUCCESS: // load success
                showView = false;
                break;
            case 3: // load failed
                // A null result from the network check counts as connected, so only a definite
                // false picks the no-network icon and text.
                Boolean isAvailable = Util.isNetworkConnected(getContext());
                if (isAvailable == null || isAvailable){
                    imageResId = R.drawable.icon_failed;
                    textResId = R.string.load_failed;
                } else {
                    imageResId = R.drawable.icon_no_wifi;
                    textResId = R.string.load_failed_no_network;
                }
                clickListener = this;
                break;
            case Gloading.STATUS_EMPTY_DATA: // empty data
                imageResId = R.drawable.icon_empty;
                textResId = R.string.empty;
                break;
        }

        mImageView.setImageResource(imageResId);
        setOnClickListener(clickListener);
        mTextView.setText(textResId);
        setVisibility(showView ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // A null retry task is allowed; the click then does nothing.
        if (mRetryTask != null) {
            mRetryTask.run();
        }
    }
}
