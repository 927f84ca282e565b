/*
 * Shows the user's joined sleep courses as swipeable home cards, optionally headed by a sleep-plan
 * card. When showPlan is set, replaceCourses puts an empty placeholder at index 0. HelperBindData
 * then gives position 0 the sleep-plan layout with a close-plan swipe button, and every other
 * position the course layout with a delete button. bindContent fills either the plan times and
 * today's status from sleepSchedule, or a course's title, day, state tag, new-content badge and
 * cover. Both swipe buttons report to the listener set through setOnDeleteListener.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.activeandroid.query.Select;
import com.zalrivia.ui.base.BaseExpandAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.course.model.CourseVersionBean;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;
import com.calsalio.sleep.dolphin.model.NewSleepScheduleModel;

import java.util.ArrayList;
import java.util.List;

public class HomeCourseAdapter extends BaseExpandAdapter<HomeJoinedCourseBeanCopy> {

    /**
     * Holds the listener given to setOnDeleteListener. The override stores it here rather than
     * passing it on, and both swipe buttons read it at click time.
     */
    private BaseExpandAdapter.OnDeleteListener deleteListener2;
    /**
     * Supplies the plan card's bedtime, wake-up time and today's status. It can be changed at any
     * time, but the change only shows after the next bind.
     */
    private NewSleepScheduleModel sleepSchedule;
    /**
     * Must be set before replaceCourses, which reads it to decide whether to reserve index 0 for
     * the plan card.
     */
    private boolean showPlan;
    /**
     * Set to the row view of position 0 when a course card is bound there; the plan-card branch
     * returns before this assignment.
     */
    private View firstItemView;

    public void setShowPlan(boolean showPlan) {
        this.showPlan = showPlan;
    }

    public View getFirstItemView() {
        return firstItemView;
    }

    public NewSleepScheduleModel getSleepSchedule() {
        return sleepSchedule;
    }

    public boolean isShowPlan() {
        return showPlan;
    }

    public HomeCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public HomeJoinedCourseBeanCopy getData(int position) {
        // Returns null on an empty list instead of indexing into it; with items present, position
        // must be in range.
        if (getItemCount() == 0) {
            return null;
        }
        return mList.get(position);
    }

    public HomeCourseAdapter(List list, Context context) {
        super(list, context);
    }

    public void setSleepSchedule(NewSleepScheduleModel sleepSchedule) {
        this.sleepSchedule = sleepSchedule;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void setOnDeleteListener(BaseExpandAdapter.OnDeleteListener deleteListener) {
        this.deleteListener2 = deleteListener;
    }

    @Override
    protected void bindContent(RecyclerViewHolder holder, FrameLayout contentLayout, int position, HomeJoinedCourseBeanCopy item) {

        if (contentLayout != null) {
            contentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.home_bg_color));
        }
        HomeJoinedCourseBeanCopy homeCourseBean;
        // At index 0 with the plan on, the item is only the placeholder, so the card is filled
        // from sleepSchedule instead.
        if (position == 0 && showPlan) {
            TextView tvCourseDay = contentLayout.findViewById(R.id.tv_course_day);
            if (sleepSchedule == null || sleepSchedule.getSleepScheduleModel() == null
                    || sleepSchedule.getSleepScheduleModel().getFallSleepPlan() == null
                    || sleepSchedule.getSleepScheduleModel().getGetUpPlan() == null) {
                tvCourseDay.setText("");
            } else {
                // The two times are joined with a dash, so a bedtime of 22:30 and a wake-up of
                // 07:00 show as 22:30-07:00.
                tvCourseDay.setText(sleepSchedule.getSleepScheduleModel().getFallSleepPlan() + "-" + sleepSchedule.getSleepScheduleModel().getGetUpPlan());
            }

            TextView tvTag = contentLayout.findViewById(R.id.tv_course_state);
            // Clears any button background first, so only the go state below sets one.
            tvTag.setBackgroundColor(0);
            // If sleepSchedule is null the card shows the go button, as for an unfinished day.
            if (sleepSchedule != null && sleepSchedule.getTodayStutus() == 1) {
                tvTag.setText(mContext.getString(R.string.finished));
            } else {
                tvTag.setText(mContext.getString(R.string.home_card_go));
                tvTag.setBackgroundResource(R.drawable.home_sleep_btn_bg);
            }

            return;
        } else {
            homeCourseBean = getData(position);
        }


        // The row root is a SwipeMenuLayout; it gets full width and a 4dp bottom margin to space
        // the cards apart.
        SwipeMenuLayout rl_menu = (SwipeMenuLayout) holder.getConvertView();

        if (rl_menu != null) {
            FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lpp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 4.0F));
            rl_menu.setLayoutParams(lpp);
        }
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.home_bg_color));
            TextView tvCourseTitle = contentLayout.findViewById(R.id.tv_course_title);
            if (homeCourseBean != null && !TextUtils.isEmpty(homeCourseBean.getCourseName())) {
                tvCourseTitle.setText(homeCourseBean.getCourseName());
            }

            TextView tvCourseDay = contentLayout.findViewById(R.id.tv_course_day);
            Logc.d("homeCourseBean.getJoinDay():" + homeCourseBean.getJoinDay() + ";homeCourseBean.getCourseName():" + homeCourseBean.getCourseName());

            // When today's lesson is done, the joined day count is shown as is; otherwise the next
            // day is shown. With joinDay 3, the card reads day 3 after finishing and day 4 before.
            if (homeCourseBean.getParticipate() == 1 && homeCourseBean.getDayCourseStatus() == 1) {
                tvCourseDay.setText(String.format(mContext.getString(R.string.course_navbar_text), "" + homeCourseBean.getJoinDay()));
            } else {
                tvCourseDay.setText(String.format(mContext.getString(R.string.course_navbar_text), "" + (homeCourseBean.getJoinDay() + 1)));
            }

            ImageView ivTag = contentLayout.findViewById(R.id.iv_course_state);
            TextView tvTag = contentLayout.findViewById(R.id.tv_course_state);
            tvTag.setBackgroundColor(0);
            // Tag precedence is as follows. An unpublished course shows out of service. Otherwise
            // a joined course shows finished or the go button, depending on today's status. A
            // course that is not joined leaves the tag text as inflated.
            if (homeCourseBean.getCoursePublishStatus() == 0) {
                tvTag.setText(mContext.getString(R.string.out_of_service));
            } else if (homeCourseBean.getParticipate() == 1 && homeCourseBean.getDayCourseStatus() == 1) {
                tvTag.setText(mContext.getString(R.string.finished));
            } else if (homeCourseBean.getParticipate() == 1 && homeCourseBean.getDayCourseStatus() == 0) {
                tvTag.setText(mContext.getString(R.string.home_card_go));
                tvTag.setBackgroundResource(R.drawable.home_sleep_btn_bg);
            }

            // A user status of 1 overrides every case above with finished and no button
            // background.
            if (homeCourseBean.getUserStatus() == 1) {
                tvTag.setText(mContext.getString(R.string.finished));
                tvTag.setBackgroundColor(0);
            }
            // Looks up the locally stored version record for this course; the badge needs both its
            // downloaded flag and its has-new flag at 1.
            CourseVersionBean version = new Select().from(CourseVersionBean.class).where("courseId = ?", homeCourseBean.getCourseId()).executeSingle();
            if (null != version) {
                Logc.i("version:" + version.toString());
            }
            if (null != version && version.getHasDownloaded() == 1 && version.getHasNew() == 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivTag.getLayoutParams();
                // Forces the badge to a 26dp square before showing the new-course icon. Without a
                // matching record, the badge is removed from layout.
                lp.width = DensityUtil.dip2px(mContext, 26.0F);
                lp.height = DensityUtil.dip2px(mContext, 26.0F);
                ivTag.setLayoutParams(lp);
                ivTag.setImageResource(R.drawable.icon_course_new);
                ivTag.setVisibility(View.VISIBLE);
            } else {
                ivTag.setVisibility(View.GONE);
            }

            SimpleDraweeView bgHomeCourse = contentLayout.findViewById(R.id.bg_home_course);
            // An empty cover URL keeps the drawee's current image.
            if (!TextUtils.isEmpty(homeCourseBean.getCoverUrl())) {
                bgHomeCourse.setImageURI(Uri.parse(homeCourseBean.getCoverUrl()));
            }

        }
        if (position == 0) {
            firstItemView = rl_menu == null ? contentLayout : rl_menu;
        }
    }

    @Override
    protected void HelperBindData(final RecyclerViewHolder viewHelper, final int position, final HomeJoinedCourseBeanCopy item) {
        // Each bind replaces the content of smContentView with a freshly inflated layout. This way
        // bindContent always finds the views for the layout this position needs, even when a row
        // moves between plan and course.
        if (position == 0 && showPlan) {
            ((SwipeMenuLayout) viewHelper.itemView).setSwipeEnable(isSwipeEnabled());
            FrameLayout contentLayout = (FrameLayout) viewHelper.getView(R.id.smContentView);
            View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_sleep, null);
            if (contentLayout != null && itemLayoutView != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(itemLayoutView);
            }
            View menuView = viewHelper.getView(R.id.smMenuView);
            if (menuView != null) {
                TextView doneDel = menuView.findViewById(R.id.btDelete);
                doneDel.setBackgroundResource(R.color.home_fragment_course_item_delete_bg);
                doneDel.setText(mContext.getString(R.string.home_close_plan));
                doneDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteListener2 != null) {
                            // The item and position passed on are the ones captured at bind time.
                            deleteListener2.onDeleteClick(item, position);
                        }
                    }
                });
            }
            // Binding goes through bindContent after the layout swap so that its findViewById
            // calls reach the new views.
            bindContent(viewHelper, contentLayout, position, item);
        } else {
            ((SwipeMenuLayout) viewHelper.itemView).setSwipeEnable(isSwipeEnabled());
            FrameLayout contentLayout = (FrameLayout) viewHelper.getView(R.id.smContentView);
            View itemLayoutView = LayoutInflater.from(mContext).inflate(getContentLayoutId(), null);
            if (contentLayout != null && itemLayoutView != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(itemLayoutView);
            }
            View menuView = viewHelper.getView(R.id.smMenuView);
            if (menuView != null) {
                TextView doneDel = menuView.findViewById(R.id.btDelete);
                doneDel.setBackgroundResource(R.color.home_fragment_course_item_delete_bg);
                doneDel.setText(mContext.getString(R.string.home_target_delete));
                doneDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteListener2 != null) {
                            deleteListener2.onDeleteClick(item, position);
                        }
                    }
                });
            }
            bindContent(viewHelper, contentLayout, position, item);
        }
    }

    public boolean replaceCourses(List<HomeJoinedCourseBeanCopy> data) {
        // The list is cleared and rebuilt in place rather than replaced.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        // The blank placeholder reserves index 0 for the plan card; its fields are never read for
        // display.
        if (showPlan) {
            mList.add(new HomeJoinedCourseBeanCopy());
        }
        boolean isSuccess = false;
        if (data != null && !data.isEmpty()) {
            // Returns true only when non-empty data was added. The list is refreshed either way,
            // so an empty call leaves only the placeholder, if there is one.
            isSuccess = mList.addAll(data);

        }

        notifyDataSetChanged();
        return isSuccess;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.adapter_home_course;
    }

    @Override
    protected int getDefaultCollapsedCount() {
        return 3;
    }
}
