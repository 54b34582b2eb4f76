/*
 * Stand-in for the X5 web view SDK's WebResourceResponse, as WebViewClient.onReceivedHttpError
 * gives it: the HTTP status code of the failed response.
 */
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
    private final int statusCode;

    public WebResourceResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
