/*
 * Stand-in for the X5 web view SDK's WebResourceRequest: the request a WebViewClient callback is
 * about (its URL, and whether it loads the main page).
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
