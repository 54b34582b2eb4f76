/*
 * Stand-in for the X5 web view SDK's WebResourceError: why a load failed, as one of the
 * WebViewClient.ERROR_* codes and a description.
 */
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
