/*
 * A clickable text span that paints its text in one fixed color, with no underline, and passes
 * each tap to an optional listener.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {
    private LinkClickListener listener;

    public NoLineClickSpan(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the text view's own link color and underline are never applied.
        ds.setColor(Color.parseColor("#699BF9"));
        ds.setUnderlineText(false);      //去掉下划线
    }
    @Override
    public void onClick(View widget) {
        // With a null listener, taps do nothing.
        if(listener!=null){
            listener.onLinkClick();
        }
    }

    public interface LinkClickListener{
        void onLinkClick();
    }
}
