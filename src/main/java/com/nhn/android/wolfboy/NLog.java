/*
 * Wraps each android.util.Log method behind the UI_DEBUG flag. When the flag is true, calls pass
 * through and return Log's result. When it is false they do nothing and return 0, or false for
 * isLoggable and null for getStackTraceString.
 */
package com.nhn.android.wolfboy;

public final class NLog {
    
    /**
     * Private, never assigned elsewhere in the class and with no setter, so it stays false and
     * every method takes the silent path.
     */
    private static boolean UI_DEBUG = false;

    public static int v(String tag, String msg)
    {
        if(UI_DEBUG == true)
        {
            return android.util.Log.v(tag, msg);
        }
        // 0 stands in for the byte count that Log would return.
        return 0;
    }
    
    public static int v(String tag, String msg, Throwable tr) 
    {
        if(UI_DEBUG == true)
        {
            return android.util.Log.v(tag, msg, tr);
        }
        return 0;
    }

    public static int d(String tag, String msg) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.d(tag, msg);
        }
        return 0;
    }
    
    public static int d(String tag, String msg, Throwable tr) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.d(tag, msg, tr);
        }
        return 0;
    }

    public static int i(String tag, String msg) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.i(tag, msg);
        }
        return 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.i(tag, msg, tr);
        }
        return 0;
    }

    public static int w(String tag, String msg) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.w(tag, msg);
        }
        return 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.w(tag, msg, tr);
        }
        return 0;
    }

    public static boolean isLoggable(String tag, int level) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.isLoggable(tag, level);
        }
        // Returning false tells guarded callers to skip building log text as well.
        return false;
    }

    public static int w(String tag, Throwable tr) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.w(tag, tr);
        }
        return 0;
    }

    public static int e(String tag, String msg) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.e(tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.e(tag, msg, tr);
        }
        return 0;
    }

    public static String getStackTraceString(Throwable tr) {
        if(UI_DEBUG == true)
        {
            return android.util.Log.getStackTraceString(tr);
        }
        // Callers get null here, whereas Log.getStackTraceString returns a String.
        return null;
    }

    public static int println(int priority, String tag, String msg) {
        if(UI_DEBUG == true)
        {
            // priority takes the Log constants, such as Log.DEBUG.
            return android.util.Log.println(priority, tag, msg);
        }
        return 0;
    }
}
