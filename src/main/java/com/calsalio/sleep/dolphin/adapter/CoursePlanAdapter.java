/*
 * Supplies the row content for an expandable list of course plan steps: BaseExpandAdapter manages
 * the list and calls bindContent to fill each row's cover image and introduction text.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrivia.ui.base.BaseExpandAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.course.model.SleepCoursePlanDetail;

import java.util.List;

public class CoursePlanAdapter extends BaseExpandAdapter<SleepCoursePlanDetail> {
    public CoursePlanAdapter(List expandList, Context context) {
        super(expandList, context);
    }

    public CoursePlanAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindContent(RecyclerViewHolder holder, FrameLayout contentView, int position,
                               SleepCoursePlanDetail data) {
        // contentView holds the layout named by getContentLayoutId; when it is null the row is
        // left unfilled.
        if (contentView != null) {
            View view = contentView.findViewById(R.id.sv_course_plan_cover);
            ((SimpleDraweeView) view).setImageURI(data.getStepCoverUrl());
            view = contentView.findViewById(R.id.tv_course_plan_desc);
            ((TextView) view).setText(data.getStepIntroduction());
        }
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.item_course_plan;
    }

    /**
     * Returns 4 as the collapsed count the base class asks for.
     */
    @Override
    protected int getDefaultCollapsedCount() {
        return 4;
    }
}
