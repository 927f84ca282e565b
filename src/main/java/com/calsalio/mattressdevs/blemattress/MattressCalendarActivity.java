/*
 * A month calendar shown as a centered dialog that marks the days on which a device has data and
 * returns the day the user taps. The starting month comes from the "time" extra. Marks are loaded
 * per month from the server and cached in ACache; when the user steps to another month, any cached
 * marks are shown at once and the server reply then replaces them. A tap finishes with result code
 * 1 and the chosen date in yyyy-MM-dd form.
 */
package com.calsalio.mattressdevs.blemattress;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.base.BaseActivity;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.MattressApi;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.model.MattressHaveDataModel;
import com.calsalio.mattressdevs.weiget.CalendarView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MattressCalendarActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mBtnPrev;   // 上一月按键
    private RelativeLayout mBtnNext;   // 下一月按键
    private TextView mTxtTitle;    // 顶部显示的月份标题

    private CalendarView calendarView;


    private SimpleDateFormat format;

    private String deviceId;
    /**
     * Day-of-month numbers passed to CalendarView. It stays empty until a cache hit or a server
     * reply fills it.
     */
    private int[] markedDays = new int[0];
    private String url = "";

    private String before ;

    /**
     * Cleared on each month change and set when a reply for the shown month arrives.
     */
    private boolean isDataLoaded = false;
    @Override
    protected void attachWidget() {
        // Touching outside the window closes the dialog without setting a result.
        this.setFinishOnTouchOutside(true);
        format = new SimpleDateFormat("yyyy-MM-dd");
        mBtnPrev = (RelativeLayout) findViewById(R.id.calendar_to_left_iv);
        mBtnNext = (RelativeLayout) findViewById(R.id.calendar_to_right_iv);
        mTxtTitle = (TextView) findViewById(R.id.calendar_month_tv);

        calendarView = (CalendarView) findViewById(R.id.canlendar_view);
        mCustomTitle.setVisibility(View.GONE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mattress_calendar;
    }

    /**
     * Requires the "time" extra in yyyy-MM-dd form. It selects the date, its year and month form
     * the title, and it is the first month loaded. A parse failure only skips the selection, but
     * the extra must be present for the split below.
     */
    @Override
    protected void initParams() {

        deviceId = getIntent().getStringExtra("deviceId");
        url = getIntent().getStringExtra("url");

        try {
            calendarView.setSelectedDate(format.parse((getIntent().getStringExtra("time"))));
        } catch (ParseException e){
            e.printStackTrace();
        }
        //先设置数据
        calendarView.setValues(markedDays);
        mBtnPrev.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

        String data = getIntent().getStringExtra("time");
        String year = data.split("-")[0];
        String month = data.split("-")[1];
        String timeData = year+"-"+month;
        mTxtTitle.setText(timeData);
        loadMonthData(data,deviceId);
        calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date downDate, Date upDate, Date currentDate) {
                Intent intent = new Intent();
                intent.putExtra("date",format.format(currentDate));
                setResult(1,intent);
                finish();
            }
        });




        // Width is 8/9 of the screen, e.g. 960 px on a 1080 px screen, centered with no decor
        // padding.
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.getDecorView().setPadding(0,0,0,0);
        wlp.width = ScreenUtils.getScreenWidth(this) * 8 / 9;
        window.setAttributes(wlp);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Both arrows move the calendar one month and retitle it with the returned year-month string.
     * They then show any cached marks for that month and request it from day 01.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calendar_to_left_iv){
            isDataLoaded = false;
            String month =  calendarView.toPreviousMonth();
            mTxtTitle.setText(month);
            refreshMarkedDays(month);
            loadMonthData(month+"-01",deviceId);
        } else if (v.getId() == R.id.calendar_to_right_iv){
            isDataLoaded = false;
            String month = calendarView.toNextMonth();
            mTxtTitle.setText(month);
            refreshMarkedDays(month);
            loadMonthData(month+"-01",deviceId);
        }
    }

    /**
     * The cache key is deviceId followed by the year and month digits with no separators. The day
     * is the third dash-separated field of each entry's dataTime, e.g. a value ending in -07 marks
     * day 7. With no cache entry, the previous marks stay on screen.
     */
    public void refreshMarkedDays(String month){
        List<MattressHaveDataModel> mDateList = (List<MattressHaveDataModel>) ACache.get(BaseCore.helper().appContext()).getAsObject(deviceId+month.split("-")[0]+month.split("-")[1]);
        if(mDateList != null){
            markedDays = new int[mDateList.size()];
            for(int j = 0 ; j < mDateList.size() ; j++){
                int day  = Integer.parseInt(mDateList.get(j).getDataTime().trim().split("-")[2]);
                markedDays[j] = day;
            }
            calendarView.setValues(markedDays);
        }
    }

    /**
     * Replies can arrive after the user has moved to another month, so a reply is applied only if
     * the month field of the title still equals the requested one. A null list keeps the current
     * marks; otherwise the marks are rebuilt and the list is cached under the key
     * refreshMarkedDays reads.
     */
    private void loadMonthData(final String month, String deviceId){
        MattressApi.getDataDays(new BaseSubscriber<List<MattressHaveDataModel>>(this) {
            @Override
            public void success(List<MattressHaveDataModel> bean) {
                if (mTxtTitle.getText().toString().trim().split("-")[1].equals(month.split("-")[1])) {
                    isDataLoaded = true;
                    List<MattressHaveDataModel> mDateList = bean;
                    if(mDateList!=null){
                        markedDays = new int[mDateList.size()];
                        for(int j = 0 ; j < mDateList.size() ; j++){
                            int day  = Integer.parseInt(mDateList.get(j).getDataTime().trim().split("-")[2]);
                            markedDays[j] = day;
                        }

                        // The outer field is named because the deviceId parameter shadows it; both
                        // hold the same value for the calls shown.
                        ACache.get(BaseCore.helper().appContext()).put(MattressCalendarActivity.this.deviceId+month.split("-")[0]+month.split("-")[1],(Serializable) mDateList);
                    }

                    calendarView.setValues(markedDays);
                }

            }

            @Override
            public void failure(Throwable error) {

            }
        },deviceId,month,url);
    }
}
