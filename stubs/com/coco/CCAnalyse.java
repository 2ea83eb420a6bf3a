// Stand-in for the analytics service: reports each call to android.util.Log.
package com.coco;

import android.content.Context;
import android.util.Log;

public class CCAnalyse {
    public static final String TAG = "CCAnalyse";

    public static void initContext(Context context, String aid, String cid) {
        Log.i(TAG, "initContext aid=" + aid + " cid=" + cid);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }
}
