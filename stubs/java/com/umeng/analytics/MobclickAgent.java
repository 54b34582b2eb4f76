/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent. Page statistics are reported nowhere
 * here: the calls keep nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
