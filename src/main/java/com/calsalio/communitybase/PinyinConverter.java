package com.calsalio.communitybase;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Latin spelling (pinyin without tones) of Chinese names, for sorting the country list.
 */
public class PinyinConverter {
    private static Transliterator transliterator;

    /**
     * Upper case pinyin of text; letters and other characters stay as they are.
     */
    public static synchronized String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "").toUpperCase(Locale.US);
    }
}
