/*
 * Wraps Android SharedPreferences behind a process-wide instance. getPrefs, getDefaultPrefs and
 * getSharedPrefs return a TypedPreferences that reads values directly and writes each one with its
 * own synchronous commit, storing primitive arrays as JSON array strings. putObject and getObject
 * store any Serializable object as Java-serialized bytes encoded in Base64, under the fixed file
 * PREF_NAME that getSharedPrefs also opens. Getters fall back to the supplied default, or null,
 * when a key is absent or its stored text cannot be parsed.
 */
package com.calsalio.communitybase;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPrefsCache {

    private static String PREF_NAME = "udpservice";
    private Context context;
    /**
     * Set only by getInstance; getPrefs and getDefaultPrefs refuse to work until it exists.
     */
    private static SharedPrefsCache instance;

    /**
     * Public, so an instance can also be made directly, but getPrefs and getDefaultPrefs still
     * throw unless getInstance has been called at least once.
     */
    public SharedPrefsCache(Context context) {
        this.context = context;
    }

    /**
     * On API 11 and above the file is opened with MODE_MULTI_PROCESS; older devices get
     * MODE_PRIVATE.
     */
    private SharedPreferences getPrefsByMode(Context context, String mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return getPrefsMultiProcess(context, mode);
        }
        return context.getSharedPreferences(mode, Context.MODE_PRIVATE);
    }

    /**
     * Creation is locked on the class, so only one instance is ever made. The context from the
     * first call is kept, and contexts passed later are ignored.
     */
    public static SharedPrefsCache getInstance(Context context) {
        synchronized (SharedPrefsCache.class) {
            if (instance == null) {
                instance = new SharedPrefsCache(context);
            }
        }
        return instance;
    }

    /**
     * Returns the default shared preferences.
     *
     * @return the default {@link TypedPreferences}.
     */
    public TypedPreferences getDefaultPrefs() {
        if (instance == null) {
            throw new IllegalStateException("call with(context) first");
        }

        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        // Reads the application's default preference file, not PREF_NAME.
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new TypedPreferences(defaultPreferences);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private SharedPreferences getPrefsMultiProcess(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Gets a set of shared preferences with a given name.
     *
     * @param name the name of the shared preferences.
     * @return the {@link TypedPreferences} object for the shared preferences.
     */
    public TypedPreferences getPrefs(String name) {
        if (instance == null) {
            throw new IllegalStateException("call with(context) first");
        }

        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        SharedPreferences preferences = getPrefsByMode(context, name);
        return new TypedPreferences(preferences);
    }

    /**
     * An inner class, so each instance holds a reference to the enclosing SharedPrefsCache.
     */
    public class TypedPreferences {

        SharedPreferences preferences;

        /**
         * Creates a new set of shared preferences.
         *
         * @param prefs the android shared preferences.
         */
        public TypedPreferences(SharedPreferences prefs) {
            this.preferences = prefs;
        }


        /**
         * Like all the plain getters here, this reads straight from SharedPreferences, which
         * throws ClassCastException if the key holds a value of another type.
         */
        public int getInt(String key, int defaultVal) {
            return preferences.getInt(key, defaultVal);
        }

        public void putInt2(String key, int value) {
            // commit writes synchronously on the calling thread, and its success result is
            // dropped. Every put method here commits separately, so writing several keys costs
            // several writes.
            preferences.edit().putInt(key, value).commit();
        }

        public void remove2(String key){
            preferences.edit().remove(key).commit();
        }

        public long getLong(String key, long defaultVal) {
            return preferences.getLong(key, defaultVal);
        }

        public void putLong2(String key, long value) {
            preferences.edit().putLong(key, value).commit();
        }

        public float getFloat(String key, float defaultVal) {
            return preferences.getFloat(key, defaultVal);
        }

        public void putFloat2(String key, float value) {
            preferences.edit().putFloat(key, value).commit();
        }

        public boolean getBoolean(String key, boolean defaultVal) {
            return preferences.getBoolean(key, defaultVal);
        }

        public void putBoolean2(String key, boolean value) {
            preferences.edit().putBoolean(key, value).commit();
        }

        public String getString(String key, String defaultVal) {
            return preferences.getString(key, defaultVal);
        }

        public void putString2(String key, String value) {
            preferences.edit().putString(key, value).commit();
        }

        /**
         * Stored as a JSON array string: for example, {3, 5} becomes [3,5], which getIntegerArray
         * or getIntArray reads back. A null element throws NullPointerException when it is unboxed
         * to int.
         */
        public void putIntegerArray(String k, Integer[] array) {
            JSONArray arr = new JSONArray();
            for (int i : array) {
                arr.put(i);
            }
            putString2(k, arr.toString());
        }

        public void putIntArray(String k, int[] array) {
            JSONArray arr = new JSONArray();
            for (int i : array) {
                arr.put(i);
            }
            putString2(k, arr.toString());
        }

        public int[] getIntArray(String k, int[] def) {
            // Passing null as the default lets a missing key be told apart from any stored string.
            String x = getString(k, null);
            if (x == null) {
                return def;
            }

            // Any JSONException returns def instead of a partial array. This covers text that is
            // not an array and an element that cannot be read as an int, so [1,"x"] gives def.
            try {
                JSONArray arr = new JSONArray(x);
                int[] ret = new int[arr.length()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = arr.getInt(i);
                }
                return ret;
            } catch (JSONException e) {
                return def;
            }
        }

        public void putLongArray(String k, long[] array) {
            JSONArray arr = new JSONArray();
            for (long i : array) {
                arr.put(i);
            }
            putString2(k, arr.toString());
        }

        public long[] getLongArray(String k, long[] def) {
            String x = getString(k, null);
            if (x == null) {
                return def;
            }

            try {
                JSONArray arr = new JSONArray(x);
                long[] ret = new long[arr.length()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = arr.getLong(i);
                }
                return ret;
            } catch (JSONException e) {
                return def;
            }
        }

        public void putFloatArray(String k, float[] array) {
            JSONArray arr = new JSONArray();
            for (float i : array) {
                try {
                    // put(double) throws JSONException for NaN or infinite values. The method then
                    // returns without writing, so the array stored earlier stays.
                    arr.put((double) i);
                } catch (JSONException e) {
                    return;
                }
            }
            // Each float is widened to double first, so 0.1f is stored as 0.10000000149011612;
            // getFloatArray narrows it back to exactly 0.1f.
            putString2(k, arr.toString());
        }

        public float[] getFloatArray(String k, float[] def) {
            String x = getString(k, null);
            if (x == null) {
                return def;
            }

            try {
                JSONArray arr = new JSONArray(x);
                float[] ret = new float[arr.length()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = (float) arr.getDouble(i);
                }
                return ret;
            } catch (JSONException e) {
                return def;
            }
        }

        public void putBooleanArray(String k, boolean[] array) {
            JSONArray arr = new JSONArray();
            for (boolean i : array) {
                arr.put(i);
            }
            putString2(k, arr.toString());
        }

        /**
         * Same read rules as getIntArray: a missing key or unparsable text returns def.
         */
        public boolean[] getBooleanArray(String k, boolean[] def) {
            String x = getString(k, null);
            if (x == null) {
                return def;
            }
            try {
                JSONArray arr = new JSONArray(x);
                boolean[] ret = new boolean[arr.length()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = arr.getBoolean(i);
                }
                return ret;
            } catch (JSONException e) {
                return def;
            }
        }

        public void putStringArray(String k, String[] array) {
            JSONArray arr = new JSONArray();
            for (String s : array) {
                arr.put(s);
            }
            putString2(k, arr.toString());
        }

        public String[] getStringArray(String k, String[] def) {
            String s = getString(k, null);
            if (s == null) {
                return def;
            }

            try {
                JSONArray arr = new JSONArray(s);
                String[] ret = new String[arr.length()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = arr.getString(i);
                }
                return ret;
            } catch (JSONException e) {
                return def;
            }
        }

        /**
         * Unlike the other array getters this has no default: it returns null both when the key is
         * missing and when the text cannot be parsed.
         */
        public Integer[] getIntegerArray(String k) {
            String s = getString(k, null);
            if (s == null) {
                return null;
            }
            try {
                JSONArray arr = new JSONArray(s);
                Integer[] ret = new Integer[arr.length()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = arr.getInt(i);
                }
                return ret;
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Checks if a key exists in the shared preferences.
         *
         * @param key the key.
         */
        public boolean contains(String key) {
            return preferences.contains(key);
        }

        /**
         * Clears the shared preferences.
         */
        public void clear2() {
            // Removes every key in this preference file, not only the keys written through this
            // wrapper.
            preferences.edit().clear().commit();
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public void putObject(String key, Object obj) {
        if (null == context) {
            throw new IllegalArgumentException("context cannot be null");
        }


        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);


        // Save the object to a byte array output stream
        // so that it is handled as Serializable
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);

            // Base64.DEFAULT inserts line breaks into long output; Base64.decode in getObject
            // accepts them.
            String objectBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, objectBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (null != oos) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public <T> T getObject(String key, Class<T> type) {

        if (null == context) {
            throw new IllegalArgumentException("context cannot be null");
        }


        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        if (preferences.contains(key)) {
            String objectBase64 = preferences.getString(key, null);
            // Stored text that is not valid Base64 makes decode throw IllegalArgumentException,
            // which is not caught here.
            byte[] buffer = Base64.decode(objectBase64, Base64.DEFAULT);

            // Read object from base64 string
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            Object object;

            try {
                ois = new ObjectInputStream(bais);
                object = ois.readObject();
                return (T) object;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (null != ois) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Goes through getInstance, so this static call also works as the first use. It opens the same
     * PREF_NAME file that putObject and getObject use, but through getPrefs and its multi-process
     * mode.
     */
    public static TypedPreferences getSharedPrefs(Context context) {
        return getInstance(context).getPrefs(PREF_NAME);
    }
}
