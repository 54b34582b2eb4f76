/*
 * Stand-in for the X5 web view SDK's WebChromeClient: the page callbacks an app overrides (the
 * page title), with X5 argument types. WebView.setWebChromeClient installs it behind an
 * android.webkit WebChromeClient that forwards to it.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }
}
