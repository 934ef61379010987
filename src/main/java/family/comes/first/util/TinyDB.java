/*
 * Reads and writes string, boolean and string-list values in the app's default SharedPreferences,
 * so every instance, made from any Context, sees the same store. Missing keys read as an empty
 * string, false or an empty list.
 */
package family.comes.first.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Small wrapper over the default SharedPreferences. Lists are stored as one string joined by
 * "‚‗‚".
 */
public class TinyDB {

    private static final String LIST_SEPARATOR = "‚‗‚";
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the call already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        String joined = preferences.getString(key, "");
        // Returns a fresh empty list for a missing key or for a list that was stored empty.
        if (joined.isEmpty()) {
            return new ArrayList<>();
        }
        // For example, [a, b] is stored as a, the separator, then b, and reads back as [a, b]; an
        // entry containing the separator would come back split in two. The copy into a new
        // ArrayList lets callers add and remove entries, which the fixed-size Arrays.asList result
        // would not allow.
        return new ArrayList<>(Arrays.asList(TextUtils.split(joined, LIST_SEPARATOR)));
    }

    public void putListString(String key, ArrayList<String> list) {
        putString(key, TextUtils.join(LIST_SEPARATOR, list));
    }
}
