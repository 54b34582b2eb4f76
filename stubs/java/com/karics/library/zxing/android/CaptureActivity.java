/*
 * Stand-in for the zxing scan screen (com.karics.library.zxing.android.CaptureActivity). There is
 * no camera here: the screen shows a hint, and the decoded text arrives through handleDecode, as
 * the camera's decoder would deliver it. It is returned to the caller as RESULT_OK with the
 * String extra "codedContent". Backing out returns RESULT_CANCELED.
 */
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    public static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码/条码放入框内，即可自动扫描");
        setContentView(hint);
    }

    /** Takes the decoded text of a code and returns it to the caller. */
    public void handleDecode(String content) {
        Intent data = new Intent();
        data.putExtra(DECODED_CONTENT_KEY, content);
        setResult(RESULT_OK, data);
        finish();
    }
}
