/*
 * Shows a month calendar of sleep-plan records and lets the user move between months with arrow
 * buttons or horizontal swipes. initParams sets up a seven-column grid backed by MonthDayAdapter.
 * loadMonthPlan then shows a progress dialog and asks SleepHistoryPresenter for the adapter's
 * current month. The presenter calls success or failure back here; both hide the dialog, and then
 * either pass the list to the adapter or show an error toast. Tapping a day cell fills in the
 * fall-asleep and get-up times, and the title's right button opens SleepPlanSetActivity for a
 * result.
 */
package com.calsalio.sleepplanmodule.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.ScheduleStatusView;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.GuideManager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleepplanmodule.R;
import com.calsalio.sleepplanmodule.adapter.MonthDayAdapter;
import com.calsalio.sleepplanmodule.model.SleepPlanModel;
import com.calsalio.sleepplanmodule.model.api.SleepHistoryApi;
import com.calsalio.sleepplanmodule.presenter.SleepHistoryPresenter;

import java.util.Calendar;
import java.util.List;

/**
 *  睡眠规划 查询和设置的活动页面
 */
public class SleepPlanHistoryActivity extends DolphinBaseActivity<SleepHistoryPresenter,SleepHistoryApi> implements BaseRecyclerViewAdapter.OnItemClickListener, SleepHistoryPresenter.View {

	private TextView monthText;
	private TextView sleepTimeText;
	private TextView getUpTimeText;
	private MonthDayAdapter adapter;
	private View sleepLayout;
	private View getUpLayout;
	private XRecyclerView recyclerView;

	/**
	 * Passed on to the setting screen as isInPlan when the title's right button is tapped.
	 */
	private boolean inPlan;
	public static final int REQUEST_CODE_SET_PLAN = 111;


	@Override
	protected void attachWidget() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			inPlan = b.getBoolean("isInPlan");
		}

		// After this line inPlan holds the value read from shared preferences, whatever the intent
		// carried.
		inPlan = com.zalrivia.library.basecore.utils.SharePreferencesUtil.getBoolean(mContext,"isInPlan");
		mCustomTitle.setTitle(getString(R.string.sleepplan_alarmclock));
		mCustomTitle.setBackgroundColor(Color.TRANSPARENT);
		parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

		mCustomTitle.setRightText(getString(R.string.sleepplan_modify_clock), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("passContent",1);// 修改时间数据
				b.putBoolean("isInPlan",inPlan);
				// It is started for a result with REQUEST_CODE_SET_PLAN, so onActivityResult can
				// close this screen after a successful change.
				ActivityJumper.startActivityForResult(SleepPlanHistoryActivity.this, SleepPlanSetActivity.class, b, REQUEST_CODE_SET_PLAN);
			}
		});

		recyclerView = (XRecyclerView) findView(R.id.xrv_sleepplan_history);

		findView(R.id.iv_sleepplan_premonth).setOnClickListener(this);
		findView(R.id.iv_sleepplan_nextmonth).setOnClickListener(this);
		monthText = (TextView) findView(R.id.tv_sleepplan_textmonth);
		sleepTimeText = (TextView) findView(R.id.tv_sleepplan_sleeptime);
		getUpTimeText = (TextView) findView(R.id.tv_sleepplan_getuptime);
		sleepLayout = findView(R.id.ll_sleep_layout);
		getUpLayout = findView(R.id.ll_getup_layout);
		// The listener only watches touches to detect swipes over the grid; returning false leaves
		// the RecyclerView's own scrolling and item clicks working.
		recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				handleSwipe(e);
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {

			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

			}
		});

		ScheduleStatusView ssv_plan_success = (ScheduleStatusView) findView(R.id.ssv_plan_success);
		ssv_plan_success.setHome(true);
		ssv_plan_success.setStatus(1);
		ScheduleStatusView ssv_plan_failure = (ScheduleStatusView) findView(R.id.ssv_plan_failure);
		ssv_plan_failure.setHome(true);
		ssv_plan_failure.setStatus(2);
	}

	
	@Override
	protected void initParams() {
		// Pull-to-refresh and load-more are off; months change only through the arrow buttons or
		// swipes.
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLoadingMoreEnabled(false);

		GridLayoutManager manager = new GridLayoutManager(this, 7);
		recyclerView.setLayoutManager(manager);

		adapter = new MonthDayAdapter(this);
		recyclerView.setAdapter(adapter);

		adapter.refresh();
		refreshMonthText();

		adapter.setOnItemClickListener(this);
		loadMonthPlan();

		showGuideOnce();
	}

	private void loadMonthPlan() {
		// Both success and failure close the dialog opened here, so each request has to end in one
		// of them.
		showDialog(null);
		mPresenter.requestMonthPlan(adapter.getCurrentDate());
	}

	private void goToPreviousMonth() {
		adapter.showPreviousMonth();
		refreshMonthText();
		// A new request is sent only when the adapter reports that the month it now shows needs
		// data.
		if (adapter.needsRefresh(adapter.getCurrentMonth())){
			loadMonthPlan();
		}
	}

	private void goToNextMonth() {
		Calendar curDay = Calendar.getInstance();
		Calendar adapterDay = Calendar.getInstance();
		adapterDay.setTimeInMillis(adapter.getCurrentTimeMillis());
		// Both values are formatted as yyyy-MM, so only year and month are compared. If they
		// match, the adapter already shows the current month and moving forward is refused with a
		// toast.
		String currentmonth = DateTimeUtils.format(curDay.getTimeInMillis(),"yyyy-MM");
		String monthday = DateTimeUtils.format(adapterDay.getTimeInMillis(),"yyyy-MM");

		if (TextUtils.equals(currentmonth,monthday)){
			showToast("不能选择未来时间");
		}else{
			adapter.showNextMonth();
			refreshMonthText();
			if (adapter.needsRefresh(adapter.getCurrentMonth())){
				loadMonthPlan();
			}
		}

	}

	private void refreshMonthText() {
		monthText.setText(adapter.getYearMonthTitle());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sleepplan_activity_history;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleSwipe(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Touch coordinates kept from ACTION_DOWN to ACTION_UP of one gesture. Both the RecyclerView
	 * listener and the activity's onTouchEvent feed them.
	 */
	float downX = 0, upX = 0, downY = 0, upY = 0;

	private void handleSwipe(MotionEvent event) {
		// Only down and up events count, and a horizontal move of more than 50 pixels picks the
		// direction. Example: down at x=300 and up at x=200 gives 100 > 50, so the next month is
		// shown; down at 100 and up at 200 shows the previous month.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();
				if (((downX - upX > 50))) {
					goToNextMonth();
				}else if (downX != 0&&(upX - downX > 50)) {
					goToPreviousMonth();
				}
			}

			break;
		}
	}

	@Override
	public void onItemClick(android.view.View v, Object item, int position) {
		SleepPlanModel model = (SleepPlanModel)item;
		// Cells whose model has an empty local day are ignored. A null model still reaches
		// showPlanDetail, which clears both times and hides both rows.
		if(model != null && TextUtils.isEmpty(model.getLocalDay())){
			return;
		}
		showPlanDetail(model);
	}

	@Override
	public void onClick(android.view.View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_sleepplan_premonth) {
			goToPreviousMonth();
		} else if (v.getId() == R.id.iv_sleepplan_nextmonth) {
			goToNextMonth();
		}
	}

	private void showPlanDetail(SleepPlanModel model) {
		String sleeptime = null;
		String getuptime = null;
		if(model != null){
			sleeptime = model.getFallSleepTime() ;
			getuptime = model.getGetUpTime();
		}

		sleepTimeText.setText(sleeptime);
		getUpTimeText.setText(getuptime);
		// Each row is hidden when its time is null or empty, so a day with only one time set shows
		// just that row.
		sleepLayout.setVisibility(TextUtils.isEmpty(sleeptime) ?  android.view.View.GONE : android.view.View.VISIBLE);
		getUpLayout.setVisibility(TextUtils.isEmpty(getuptime) ?  android.view.View.GONE : android.view.View.VISIBLE);
	}


	@Override
	public void success(List<SleepPlanModel> timeLists) {
		Logc.log("getSleepPlan success planLists = " );
		hideDialog();
		adapter.updateMonthPlans(timeLists);

	}

	@Override
	public void failure(Throwable throwable) {
		Logc.log("getSleepPlan failure throwable = " + throwable);
		hideDialog();
		showToast(R.string.sleepplan_get_failure);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK leaves this screen open on the month it was showing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SET_PLAN:
					finish();
					break;
			}
		}
	}

	/**
	 * 显示引导页
	 */
	private void showGuideOnce() {
		// The flag reads false until the first run. It is written before the guide is shown, so
		// the guide anchored to the title's right text appears once while the stored flag lasts.
		boolean showGuide = SharePreferencesUtil.getBoolean(this, "ModifySleepPlanGuide");
		if (!showGuide) {
			SharePreferencesUtil.putBoolean(this, "ModifySleepPlanGuide", true);
			GuideManager.getInstance().showSleepHistoryGuide(this,mCustomTitle.getRightTv());
		}
	}
}
