/*
 * Keeps app settings in one private SharedPreferences file, reached through a shared instance
 * bound to the running application's context. Plain values go through the typed getters and
 * setters, and other objects are stored as Gson JSON strings; put picks between them by the
 * value's runtime type. Every write uses apply, so later reads in the process see it at once while
 * the disk write follows.
 */
package com.pelrivik.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelrivik.android.base.BaseApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The app-wide key/value store: plain values in SharedPreferences, objects as JSON.
 */
public class SPHelper {

    private static final String NAME = "app_config";
    private static volatile SPHelper instance;
    /**
     * Kept only to tell whether the shared instance still belongs to the current application
     * context.
     */
    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private SPHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The store of the running Application (a new Application, as in each test, gets its own). */
    public static SPHelper getInstance() {
        Context context = BaseApp.getInstance().getContext();
        // The check runs both outside and inside the lock, so the common path takes no lock;
        // volatile makes the new instance visible to other threads once it is assigned.
        if (instance == null || instance.context != context) {
            synchronized (SPHelper.class) {
                if (instance == null || instance.context != context) {
                    instance = new SPHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // Reading a key that holds another type, such as a JSON string read with getInt, throws
        // ClassCastException.
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public Set<String> getStringSet(String key) {
        // A new HashSet is returned so callers can change it without touching the set the
        // preferences hold.
        return new HashSet<>(preferences.getStringSet(key, new HashSet<String>()));
    }

    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    public <T> T getObject(String key, Class<T> cls) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Malformed JSON, or JSON of another shape, makes Gson throw; that case is reported as
            // null, like a missing key.
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void putObject(String key, Object value) {
        // A null value is written as a null string, which SharedPreferences treats as removing the
        // key.
        preferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public <T> T getModel(String key, Class<T> cls) {
        return getObject(key, cls);
    }

    public void putModel(String key, Object value) {
        putObject(key, value);
    }

    /** Stores a value by its type: booleans, numbers and strings as themselves, anything else as JSON. */
    public void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else {
            // Floats, doubles and nulls fall through to putObject, so 1.5f is stored as the JSON
            // text "1.5" and must be read back with getObject.
            putObject(key, value);
        }
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
