// Stand-in for the analytics service's StatisticsAgent (com.analytics.agent): page and activity events, doing nothing.
package com.analytics.agent;

import android.content.Context;

public final class StatisticsAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
