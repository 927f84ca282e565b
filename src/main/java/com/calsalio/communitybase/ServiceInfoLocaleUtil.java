/*
 * Chooses the display name of an MBMS ServiceInfo in the user's preferred language. It turns the
 * service's named-content locales into BCP 47 language tags and asks the configuration's
 * LocaleList for its first match against them. It returns the name for that locale, or null before
 * API 28, when the service names no locales, or when no locale is resolved.
 */
package com.calsalio.communitybase;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.mbms.ServiceInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * @description ServiceInfo 本地化工具类
*/


public final class ServiceInfoLocaleUtil {
    /**
     * A private constructor allows no instances; use the static method.
     */
    private ServiceInfoLocaleUtil() {}

    /**
     * Get localized service name in User's preferred locale. Return null before API level 28.
     */
    @SuppressLint("BanTargetApiAnnotation")
    @TargetApi(Build.VERSION_CODES.P)
    @Nullable
    public static CharSequence getLocalizedServiceName(@NonNull Context context,
                                                       @NonNull ServiceInfo serviceInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        LocaleList locales = context.getResources().getConfiguration().getLocales();

        // The array is sized from the locale collection and filled by the loop below in iteration
        // order.
        String[] contentLanguages = new String[serviceInfo.getNamedContentLocales().size()];
        if (contentLanguages.length == 0) {
            return null;
        }
        int i = 0;
        for (Locale l : serviceInfo.getNamedContentLocales()) {
            contentLanguages[i] = l.toLanguageTag();
            i++;
        }
        Locale resolvedLocale = locales.getFirstMatch(contentLanguages);
        // Guards against getFirstMatch returning null, so the method returns null rather than
        // looking up a name.
        return resolvedLocale != null ? serviceInfo.getNameForLocale(resolvedLocale) : null;
    }
}
