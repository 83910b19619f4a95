// Stand-in of the reader app (host): its log helper, on android.util.Log.
package com.torbedor.iReader.tools;

import android.util.Log;

public class LOG {

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
