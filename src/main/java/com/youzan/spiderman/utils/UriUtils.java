/*
 * Classifies Android Uris by the extension of their last path segment, using SpiderConfig's lists,
 * and derives a cache URL and a MIME type from that extension. Script and style URLs are reduced
 * to scheme, authority and path, so copies that differ only in query string or fragment share one
 * URL. Extension matches are case-sensitive.
 */
package com.youzan.spiderman.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class UriUtils {

    public static String toPathUrl(Uri uri) {
        if (uri != null) {
            if (isScriptOrStyleUri(uri)) {
                Uri.Builder builder = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .authority(uri.getAuthority());
                List<String> segments = uri.getPathSegments();
                for (String segment : segments) {
                    builder.appendPath(segment);
                }
                return builder.toString();
            } else {
                return uri.toString();
            }
        } else {
            return "";
        }
    }

    /**
     * The text after the last dot is taken: "app.min.js" gives "js". A segment with no dot gives
     * "", and so does a segment ending in a dot.
     */
    public static String getFileExtension(Uri uri) {
        if (uri != null) {
            String lastPathSegment = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(lastPathSegment)) {
                int dotIndex = lastPathSegment.lastIndexOf(".");
                if (dotIndex >= 0) {
                    return lastPathSegment.substring(dotIndex + 1);
                }
            }
        }

        return "";
    }

    /**
     * Comparison is exact, so "JS" or "Css" does not count as a script or style extension.
     */
    public static boolean isScriptOrStyleExtension(String extension) {
        for (String script : SpiderConfig.scriptExtensions) {
            if (StringUtils.equals(extension, script)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isScriptOrStyleUri(Uri uri) {
        return isScriptOrStyleExtension(getFileExtension(uri));
    }

    public static boolean isImageUri(Uri uri) {
        return isImageExtension(getFileExtension(uri));
    }

    public static boolean isImageExtension(String extension) {
        for (String script : SpiderConfig.imageExtensions) {
            if (StringUtils.equals(extension, script)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every extension other than css, js and ico falls through to image/<extension>. For example,
     * "png" gives image/png, and an empty extension gives "image/".
     */
    public static String getMimeType(String extension) {
        if (StringUtils.equals(extension, SpiderConfig.cssExtension)) {
            return "text/css";
        } else {
            if (StringUtils.equals(extension, SpiderConfig.jsExtension)) {
                return "application/x-javascript";
            } else {
                if (StringUtils.equals(extension, "ico")) {
                    return "image/x-icon";
                } else {
                    return String.format("image/%s", extension);
                }
            }
        }
    }
}
