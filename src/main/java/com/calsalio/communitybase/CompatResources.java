package com.calsalio.communitybase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * Helper for accessing features in {@link Resources}.
 */
@SuppressLint("RestrictedAPI")
public final class CompatResources {

    private static final String TAG = "AppCompatResources";

    /**
     * Each thread gets its own TypedValue, so isColorResourceType can reuse one without locking.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Keyed weakly by Context, so a cache entry does not keep its Context from being collected.
     */
    private static final WeakHashMap<Context, SparseArray<CachedColorState>> colorStateListCache
            = new WeakHashMap<>(0);
    /**
     * This one lock guards both the map and every SparseArray held inside it.
     */
    private static final Object cacheLock = new Object();

    private CompatResources() {

    }

    /**
     * @return the cached ColorStateList for the current configuration, otherwise null.
     */
    @Nullable
    private static ColorStateList getCachedColorStateList(@NonNull Context context,
                                                          @ColorRes int resId) {
        synchronized (cacheLock) {
            final SparseArray<CachedColorState> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                final CachedColorState cached = entries.get(resId);
                if (cached != null) {
                    // If the cached ColorStateList is not null, this is our cache hit. We now
                    // need to validate it's base configuration matches the current one.
                    if (cached.configuration.equals(context.getResources().getConfiguration())) {
                        return cached.colorStateList;
                    } else {
                        // The cache item is for a different Configuration, remove it from
                        // the cache.
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    public static ColorStateList getColorStateList(@NonNull Context context,
                                                   @ColorRes int resId) {
        // From API 23 on, the framework call is used directly, and the local cache below is never
        // read or filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }

        // Check the cache first
        final ColorStateList tintList = getCachedColorStateList(context, resId);
        if (tintList != null) {
            return tintList;
        }
        final ColorStateList colorStateList = inflateColorStateList(context, resId);
        if (colorStateList != null) {
            // If we've successfully inflated a non-null ColorStateList, add
            // it to the cache
            addCachedColorStateList(context, resId, colorStateList);
            return colorStateList;
        }

        // Could not inflate it here, so leave it to ContextCompat
        return ContextCompat.getColorStateList(context, resId);
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    /**
     * Inflates a ColorStateList from resource ID.
     *
     * @param context A context for accessing resources.
     * @param resId   A color or color state list resource ID.
     * @return the inflated ColorStateList, or null for plain colors or on failure.
     */
    @Nullable
    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // Plain color values give null here, which makes the caller fall back to ContextCompat
        // instead of caching them.
        if (isColorResourceType(context, resId)) {
            // The resource is a color and will inflate as a solid color
            return null;
        }
        final Resources r = context.getResources();
        final XmlResourceParser xml = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, xml, context.getTheme());
        } catch (Exception e) {
            Log.e(TAG, "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    private static boolean isColorResourceType(@NonNull Context context, @ColorRes int resId) {
        final Resources resources = context.getResources();
        final TypedValue value = getTypedValue();
        // Passing true resolves references, so a color resource that points at a literal color
        // still counts as a color type.
        resources.getValue(resId, value, true);

        // True only for the literal color int types, whatever the argb or rgb form.
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static void addCachedColorStateList(@NonNull Context context,
                                                @ColorRes int resId,
                                                @NonNull ColorStateList colorStateList) {
        synchronized (cacheLock) {
            SparseArray<CachedColorState> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }
            // SparseArray.append falls back to a normal put when resIds arrive out of order, so
            // any insertion order works.
            entries.append(resId, new CachedColorState(colorStateList, context.getResources().getConfiguration()));
        }
    }

    // One reusable TypedValue per thread.
    @NonNull
    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }


    private static class CachedColorState {
        final Configuration configuration;
        final ColorStateList colorStateList;

        CachedColorState(@NonNull ColorStateList cs, @NonNull Configuration config) {
            colorStateList = cs;
            configuration = config;
        }
    }

}
