/*
 * Static helpers that read and write typed values in one private SharedPreferences file named by
 * MyPREFERENCES, looking the file up again from the given Context on each call. Each getter
 * returns its second argument when the key is absent, and each putter writes one key through
 * commit and returns whether the write reached storage.
 */
package it.jalradex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedManager {

    public static final String MyPREFERENCES = "Preferences";
    private static final String tag = SharedManager.class.getName();

    /**
     * Removes every key in the file synchronously and logs whether commit succeeded.
     */
    public static void deleteAllPreferences(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        editor.clear();
        boolean result = editor.commit();
        Log.d(tag, "cancellazione Shared Preferences" + (result ? " avvenuta correttamente! " :" non avvenuta "));
    }

    public static int getInt(String key, int value,Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A key stored under a different type makes SharedPreferences throw ClassCastException
        // instead of returning the default.
        return sharedPref.getInt(key, value);
    }

    public static long getLong(String key, long value,Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getLong(key, value);
    }

    public static boolean putInt(String key, int value,Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // commit blocks the calling thread until the value is written, so a call from the main
        // thread waits on disk.
        return editor.commit();
    }
    public static boolean putLong(String key, long value,Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putBoolean(String key, boolean value,Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(String key, boolean value, Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, value);
    }

    public static boolean putString(String key, String value,Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        // Storing a null value removes the key, so a later getString returns the caller's default.
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(String key, String value, Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString(key, value);
    }
}
