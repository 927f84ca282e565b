/*
 * Shows a SleepCoursePlan's details in an expandable list and sends item taps to the hosting
 * CourseDetailActivity. The plan must be set with setCoursePlan before initFragmentParams runs,
 * and initFragmentView must have found expandableView by then, because the adapter is attached to
 * it.
 */
package com.calsalio.communitybase;

import android.view.View;

import com.zalrivia.library.basecore.base.BaseFragment;
import com.zalrivia.ui.base.DpExpandableView;
import com.zalrivia.ui.callback.OnExpandableViewClickListener;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.CoursePlanAdapter;
import com.calsalio.sleep.dolphin.component.course.activity.CourseDetailActivity;
import com.calsalio.sleep.dolphin.component.course.model.SleepCoursePlan;

public class CoursePlanFragment extends BaseFragment {

    private SleepCoursePlan coursePlan;
    private DpExpandableView expandableView;

    public void setCoursePlan(SleepCoursePlan coursePlan) {
        this.coursePlan = coursePlan;
    }

    @Override
    protected void initFragmentParams() {
        // A null plan or a null detail list leaves the view without an adapter.
        if (coursePlan != null && coursePlan.getSleepCoursePlanDetails() != null) {
            CoursePlanAdapter coursePlanAdapter = new CoursePlanAdapter(coursePlan.getSleepCoursePlanDetails(), getContext());
            expandableView.setAdapter(coursePlanAdapter);
            expandableView.updateShowAllState();
        }
    }

    @Override
    protected void initFragmentView(View rootView) {
        expandableView = (DpExpandableView) rootView.findViewById(R.id.ex_course_plan);

        expandableView.setExpandViewClick(new OnExpandableViewClickListener() {
            // The show-all, delete and more-view callbacks are empty, so those clicks have no
            // effect here.
            @Override
            public void onShowAllClick(View view) {
            }

            @Override
            public void onItemClickListener(View parent, Object object, int position) {
                // The tapped position goes to openPreviewAt; inside any other activity a tap does
                // nothing.
                if (getActivity() instanceof CourseDetailActivity) {
                    ((CourseDetailActivity) getActivity()).openPreviewAt(position);
                }
            }

            @Override
            public void onDeleteClickListener(View parent, Object object, int position) {

            }

            @Override
            public void onMoreViewClick(View headView) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_plan;
    }
}
