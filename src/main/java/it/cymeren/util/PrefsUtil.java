package it.cymeren.util;

import it.jalradex.android.Cn24Application;
import it.jalradex.android.util.SharedManager;

/**
 * The app's preferences without a Context: the application's one is handed to SharedManager, so
 * both read and write the same file. saveX and putX are the same write under two names.
 */
public class PrefsUtil {

    public static int getInt(String key, int defValue) {
        return SharedManager.getInt(key, defValue, Cn24Application.getInstance());
    }

    public static void putInt(String key, int value) {
        SharedManager.putInt(key, value, Cn24Application.getInstance());
    }

    public static void saveInt(String key, int value) {
        putInt(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SharedManager.getBoolean(key, defValue, Cn24Application.getInstance());
    }

    public static void saveBoolean(String key, boolean value) {
        SharedManager.putBoolean(key, value, Cn24Application.getInstance());
    }

    public static String getString(String key, String defValue) {
        return SharedManager.getString(key, defValue, Cn24Application.getInstance());
    }

    /**
     * A null value removes the key.
     */
    public static void putString(String key, String value) {
        SharedManager.putString(key, value, Cn24Application.getInstance());
    }
}
