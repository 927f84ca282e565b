/*
 * Base list section that holds only a publicly mutable display text.
 */
package com.calsalio.hetloginuisdk.ui.sections;

import androidx.annotation.NonNull;

public class TextSection {

    public String text;

    public TextSection(@NonNull String text) {
        this.text = text;
    }
}
