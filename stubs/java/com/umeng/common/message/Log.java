/* Stand-in for the umeng SDK's log helper, which no registry serves: hands on to android.util.Log. */
package com.umeng.common.message;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
