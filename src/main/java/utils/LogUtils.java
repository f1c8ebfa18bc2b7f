package utils;

import android.util.Log;

/**
 * All output goes under the single TAG; because DEBUG is a compile-time constant false, every
 * method here is a no-op and the compiler can drop the guarded calls.
 */
public class LogUtils{

    /**
     * 调试开关, 为 false 时不输出日志
     **/
    private final static boolean DEBUG = false;

    /**
     * 日志标签
     **/
    public final static String TAG = "com.ellaza.view";
    /**
     * info 日志
     * @param msg 日志内容
     */
    public static void i(Object msg) {
        if (DEBUG) {
            // Concatenating with "" turns any object into a string, so a null msg logs as "null"
            // instead of failing.
            Log.i(TAG, msg + "");
        }
    }

    /**
     * debug 日志
     * @param msg 日志内容
     */
    public static void d(Object msg) {
        if (DEBUG) {
            Log.d(TAG, msg + "");
        }
    }



    /**
     * verbose 日志
     * @param msg 日志内容
     */
    public static void v(Object msg) {
        if (DEBUG) {
            Log.v(TAG, msg + "");
        }
    }

    /**
     * error 日志
     * @param msg 日志内容
     */
    public static void e(Object msg) {
        if (DEBUG) {
            Log.e(TAG, msg + "");
        }
    }
    /**
     * error 日志
     * @param string 日志内容
     * @param e 异常
     */
    public static void e(Object string, Throwable e) {
        if (DEBUG) {
            // The throwable's stack trace is appended to the message.
            Log.e(TAG, string + "", e);
        }
    }

    /**
     * warn 日志
     */
    public static void w(Object msg) {
        if (DEBUG) {
            Log.w(TAG, msg + "");
        }
    }
}
