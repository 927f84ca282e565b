/*
 * Process-wide key-value store backed by one static Android Bundle, with static methods that
 * mostly delegate straight to it. Entries live until remove or clear, or until the process ends,
 * and every caller in the app reads and writes the same entries. Strings written through
 * putProtectedString or putIndexedString do not go in the top-level map. They sit in a nested
 * Bundle under passwordBundleKey, so only getProtectedString and getProtectedStringByIndex can
 * read them back. Methods for Size, SizeF and PersistableBundle do nothing below API 21.
 */
package com.dev.bind.ui.util;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class BundleHelper {
    /**
     * Key of the nested Bundle that holds every protected and indexed string, so those keys never
     * collide with top-level keys of the same text.
     */
    private static final String passwordBundleKey = "ap.password";
    /**
     * The only storage the class uses, shared by all callers; no method adds locking, so threads
     * that use it at the same time must coordinate themselves.
     */
    private static final Bundle bundle = new Bundle();

    /**
     * The Bundle getter returns null both when the key is absent and when the stored value has
     * another type.
     */
    public static Serializable getSerializable(@Nullable String key) {
        return bundle.getSerializable(key);
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 cannot be told apart from a missing entry
     * without containsKey.
     */
    public static short getShort(String key) {
        return bundle.getShort(key);
    }

    public static short[] getShortArray(@Nullable String key) {
        return bundle.getShortArray(key);
    }

    /**
     * Always returns null below API 21, which matches putSize storing nothing on those versions.
     */
    public static Size getSize(@Nullable String key) {
        if (Build.VERSION.SDK_INT >= 21) {
            return bundle.getSize(key);
        }
        return null;
    }

    public static SizeF getSizeF(@Nullable String key) {
        if (Build.VERSION.SDK_INT >= 21) {
            return bundle.getSizeF(key);
        }
        return null;
    }

    /**
     * The element type T is not checked here, so a wrong T only fails where an element is used.
     */
    public static <T extends Parcelable> SparseArray<T> getSparseParcelableArray(@Nullable String key) {
        return bundle.getSparseParcelableArray(key);
    }

    public static String getString(@Nullable String key) {
        return bundle.getString(key);
    }

    public static String[] getStringArray(@Nullable String key) {
        return bundle.getStringArray(key);
    }

    public static ArrayList<String> getStringArrayList(@Nullable String key) {
        return bundle.getStringArrayList(key);
    }

    /**
     * Passing passwordBundleKey drops every protected and indexed string at once.
     */
    public static void remove(String key) {
        bundle.remove(key);
    }

    /**
     * The key is the decimal text of i, so index 3 is stored under "3" in the nested Bundle;
     * getProtectedStringByIndex(3) finds it, but getString("3") does not.
     */
    public static void putIndexedString(int i, String str) {
        putProtectedString(String.valueOf(i), str);
    }

    public static void putByte(@Nullable String key, byte value) {
        bundle.putByte(key, value);
    }

    /**
     * Reads the nested Bundle, creates it on the first write, adds the entry, then stores it back
     * under passwordBundleKey. Storing it back is what attaches a newly created nested Bundle;
     * without that step the first value would be lost. A second write with the same key replaces
     * the earlier value.
     */
    public static void putProtectedString(String key, String value) {
        Bundle bundle = BundleHelper.bundle.getBundle(passwordBundleKey);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(key, value);
        BundleHelper.bundle.putBundle(passwordBundleKey, bundle);
    }

    public static void putStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    /**
     * All protected strings show up here as the single key passwordBundleKey, not under their own
     * keys.
     */
    public static Set<String> getKeys() {
        return bundle.keySet();
    }

    /**
     * Counts only top-level entries, so the nested Bundle adds 1 however many protected strings it
     * holds; with two plain entries and three protected strings the result is 3.
     */
    public static int getEntryCount() {
        return bundle.size();
    }

    public static Bundle getBundle(@Nullable String key) {
        return bundle.getBundle(key);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static byte getByte(String key) {
        return bundle.getByte(key);
    }

    public static byte[] getByteArray(@Nullable String key) {
        return bundle.getByteArray(key);
    }

    public static char getChar(String key) {
        return bundle.getChar(key);
    }

    public static char[] getCharArray(@Nullable String key) {
        return bundle.getCharArray(key);
    }

    @Nullable
    public static CharSequence getCharSequence(@Nullable String key) {
        return bundle.getCharSequence(key);
    }

    public static CharSequence[] getCharSequenceArray(@Nullable String key) {
        return bundle.getCharSequenceArray(key);
    }

    public static ArrayList<CharSequence> getCharSequenceArrayList(@Nullable String key) {
        return bundle.getCharSequenceArrayList(key);
    }

    /**
     * Returns 0.0 when the key is absent.
     */
    public static double getDouble(String key) {
        return bundle.getDouble(key);
    }

    public static double[] getDoubleArray(@Nullable String key) {
        return bundle.getDoubleArray(key);
    }

    public static float getFloat(String key) {
        return bundle.getFloat(key);
    }

    public static float[] getFloatArray(@Nullable String key) {
        return bundle.getFloatArray(key);
    }

    /**
     * Returns 0 when the key is absent; use getIntWithDefault to choose another fallback.
     */
    public static int getInt(String key) {
        return bundle.getInt(key);
    }

    public static int[] getIntArray(@Nullable String key) {
        return bundle.getIntArray(key);
    }

    public static ArrayList<Integer> getIntegerArrayList(@Nullable String key) {
        return bundle.getIntegerArrayList(key);
    }

    public static long getLong(String key) {
        return bundle.getLong(key);
    }

    public static long[] getLongArray(@Nullable String key) {
        return bundle.getLongArray(key);
    }

    /**
     * Unchecked cast to the caller's T, so a type mismatch surfaces at the call site.
     */
    public static <T extends Parcelable> T getParcelable(@Nullable String key) {
        return bundle.getParcelable(key);
    }

    public static Parcelable[] getParcelableArray(@Nullable String key) {
        return bundle.getParcelableArray(key);
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(@Nullable String key) {
        return bundle.getParcelableArrayList(key);
    }

    /**
     * Read counterpart of putIndexedString: index 3 looks up key "3" in the nested Bundle.
     */
    public static String getProtectedStringByIndex(int i) {
        return getProtectedString(String.valueOf(i));
    }

    public static void putChar(@Nullable String key, char value) {
        bundle.putChar(key, value);
    }

    public static IBinder getBinder(@Nullable String key) {
        return bundle.getBinder(key);
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public static boolean[] getBooleanArray(@Nullable String key) {
        return bundle.getBooleanArray(key);
    }

    /**
     * Empties the whole store, including the nested Bundle of protected strings.
     */
    public static void clear() {
        bundle.clear();
    }

    public static void putShort(@Nullable String key, short value) {
        bundle.putShort(key, value);
    }

    public static boolean isEmpty() {
        return bundle.isEmpty();
    }

    /**
     * Copies every entry of the argument into the shared store and overwrites equal keys. An
     * argument that carries passwordBundleKey replaces the whole nested Bundle. The parameter
     * hides the field, which is why the field is written with its class name.
     */
    public static void putAll(Bundle bundle) {
        BundleHelper.bundle.putAll(bundle);
    }

    public static void putFloat(@Nullable String key, float value) {
        bundle.putFloat(key, value);
    }

    public static void putParcelable(@Nullable String key, @Nullable Parcelable value) {
        bundle.putParcelable(key, value);
    }

    public static void putCharSequence(@Nullable String key, @Nullable CharSequence value) {
        bundle.putCharSequence(key, value);
    }

    /**
     * If no protected string was ever written, getBundle returns null and getString throws a
     * NullPointerException. The catch block prints it and the method returns null. A null result
     * therefore means either that the key is missing or that the nested Bundle does not exist.
     */
    public static String getProtectedString(String key) {
        Bundle bundle;
        try {
            bundle = BundleHelper.bundle.getBundle(passwordBundleKey);
            return bundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Below API 21 the value is dropped with no error, and getSize returns null on those versions
     * as well.
     */
    public static void putSize(@Nullable String key, @Nullable Size value) {
        if (Build.VERSION.SDK_INT >= 21) {
            bundle.putSize(key, value);
        }
    }

    public static void putIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        bundle.putIntegerArrayList(key, value);
    }

    /**
     * Passes through the Parcelable flags of the shared Bundle; hasFileDescriptors below reports
     * whether any stored value carries a file descriptor.
     */
    public static int describeContents() {
        return bundle.describeContents();
    }

    public static boolean hasFileDescriptors() {
        return bundle.hasFileDescriptors();
    }

    public static void putSizeF(@Nullable String key, @Nullable SizeF value) {
        if (Build.VERSION.SDK_INT >= 21) {
            bundle.putSizeF(key, value);
        }
    }

    /**
     * Untyped read, so the caller must cast the result; it is null when the key is absent.
     */
    public static Object get(String key) {
        return bundle.get(key);
    }

    public static void putParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
    }

    public static void putBoolean(@Nullable String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public static void putParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        bundle.putParcelableArray(key, value);
    }

    public static void putInt(@Nullable String key, int value) {
        bundle.putInt(key, value);
    }

    public static void putSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        bundle.putSparseParcelableArray(key, value);
    }

    public static void putLong(@Nullable String key, long value) {
        bundle.putLong(key, value);
    }

    public static void putCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        bundle.putCharSequenceArrayList(key, value);
    }

    public static void putDouble(@Nullable String key, double value) {
        bundle.putDouble(key, value);
    }

    public static void putSerializable(@Nullable String key, @Nullable Serializable value) {
        bundle.putSerializable(key, value);
    }

    public static void putString(@Nullable String key, @Nullable String value) {
        bundle.putString(key, value);
    }

    public static void putByteArray(@Nullable String key, @Nullable byte[] value) {
        bundle.putByteArray(key, value);
    }

    public static void putShortArray(@Nullable String key, @Nullable short[] value) {
        bundle.putShortArray(key, value);
    }

    public static void putCharArray(@Nullable String key, @Nullable char[] value) {
        bundle.putCharArray(key, value);
    }

    public static void putFloatArray(@Nullable String key, @Nullable float[] value) {
        bundle.putFloatArray(key, value);
    }

    public static void putCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        bundle.putCharSequenceArray(key, value);
    }

    public static void putBundle(@Nullable String key, @Nullable Bundle value) {
        bundle.putBundle(key, value);
    }

    public static void putBinder(@Nullable String key, @Nullable IBinder value) {
        bundle.putBinder(key, value);
    }

    /**
     * Boxes the primitive that Bundle returns into a Byte; the default is used when the key is
     * absent.
     */
    public static Byte getByteWithDefault(String key, byte defaultValue) {
        return bundle.getByte(key, defaultValue);
    }

    public static char getCharWithDefault(String key, char defaultValue) {
        return bundle.getChar(key, defaultValue);
    }

    public static short getShortWithDefault(String key, short defaultValue) {
        return bundle.getShort(key, defaultValue);
    }

    public static float getFloatWithDefault(String key, float defaultValue) {
        return bundle.getFloat(key, defaultValue);
    }

    /**
     * Like getStringWithDefault, returns the default both when the key is missing and when it maps
     * to null.
     */
    public static CharSequence getCharSequenceWithDefault(@Nullable String key, CharSequence defaultValue) {
        return bundle.getCharSequence(key, defaultValue);
    }

    /**
     * Writes the entire shared store, the nested protected strings included, into dest.
     */
    public static void writeToParcel(Parcel dest, int flags) {
        bundle.writeToParcel(dest, flags);
    }

    /**
     * Loads the Bundle contents held in the parcel into the shared store that every caller uses.
     */
    public static void readFromParcel(Parcel in) {
        bundle.readFromParcel(in);
    }

    public static boolean containsKey(String key) {
        return bundle.containsKey(key);
    }

    /**
     * Merges the persistable entries into the shared store on API 21 and above; on older versions
     * the call has no effect.
     */
    public static void putPersistableAll(PersistableBundle persistableBundle) {
        if (Build.VERSION.SDK_INT >= 21) {
            bundle.putAll(persistableBundle);
        }
    }

    public static void putBooleanArray(@Nullable String key, @Nullable boolean[] value) {
        bundle.putBooleanArray(key, value);
    }

    public static void putIntArray(@Nullable String key, @Nullable int[] value) {
        bundle.putIntArray(key, value);
    }

    public static void putLongArray(@Nullable String key, @Nullable long[] values) {
        bundle.putLongArray(key, values);
    }

    public static void putDoubleArray(@Nullable String key, @Nullable double[] values) {
        bundle.putDoubleArray(key, values);
    }

    public static void putStringArray(@Nullable String key, @Nullable String[] values) {
        bundle.putStringArray(key, values);
    }

    /**
     * The default applies only when the key is absent; a stored false still returns false.
     */
    public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    public static int getIntWithDefault(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public static long getLongWithDefault(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    public static double getDoubleWithDefault(String key, double defaultValue) {
        return bundle.getDouble(key, defaultValue);
    }

    public static String getStringWithDefault(@Nullable String key, String defaultValue) {
        return bundle.getString(key, defaultValue);
    }

}
