package com.calsalio.communitybase;

import android.text.InputFilter;

/**
 * Limits an input to a number of characters.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

    public MaxLengthFilter(int maxLength) {
        super(maxLength);
    }
}
