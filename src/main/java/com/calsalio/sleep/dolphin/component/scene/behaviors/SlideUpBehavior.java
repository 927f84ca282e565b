/*
 * Ties its child's vertical position to the view with id scence_play_scrollup1: whenever
 * CoordinatorLayout reports that view changed, the child is placed at that view's current
 * translationY.
 */
package com.calsalio.sleep.dolphin.component.scene.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;

public class SlideUpBehavior extends CoordinatorLayout.Behavior<View> {

    public SlideUpBehavior() {
    }

    public SlideUpBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getId() == R.id.scence_play_scrollup1;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float depTranslationY = dependency.getTranslationY();
        Logc.print("depTranslationY:" + depTranslationY + ",parentHeight=" + parent.getMeasuredHeight() + "," + depTranslationY);
        // A translation of exactly 0 is skipped, so the child keeps its last Y when the dependency
        // returns to 0; returning true tells CoordinatorLayout the child was updated.
        if (depTranslationY != 0) {
            child.setY(depTranslationY);
        }
        return true;
    }

}
