/*
 * Course-list footer that uses the loading string as its done hint and makes itself visible
 * whenever it enters state 1.
 */
package com.calsalio.sleep.dolphin.base;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.sleep.dolphin.R;

public class AlbumListFragmentDpXRCourseListFooter extends DpXRCourseListFooter {
    public AlbumListFragmentDpXRCourseListFooter(Context context) {
        super(context);
        setLoadingDoneHint(context.getResources().getString(R.string.cb_loading));
    }

    public AlbumListFragmentDpXRCourseListFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadingDoneHint(context.getResources().getString(R.string.cb_loading));
    }

    /**
     * State 1 forces visibility after the superclass has handled the state change.
     */
    @Override
    public void setState(int state) {
        super.setState(state);
        if(state==1){
            setVisibility(VISIBLE);
        }
    }
}
