/*
 * Shows a two-wheel hour and minute picker on top of BaseWheelViewDialog, starting at the current
 * clock time. The wheels hold the strings 0 to 23 and 0 to 59, so a wheel's item index equals the
 * number it shows. That lets setHour, setMinute and the confirm callback use indices as values
 * directly. The right button reports the chosen pair and closes the dialog. The every-day and
 * repeat buttons toggle their selected state and report it without closing.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonTimeDialog extends BaseWheelViewDialog {


    /**
     * The wheels must have their adapters before setHour and setMinute move them; e.g. at 14:05
     * the hour wheel is set to index 14 and the minute wheel to index 5.
     */
    @Override
    protected void createMenuLayout() {

        this.setViewType(WheelViewType.TWO);
        wheelView1.setViewAdapter(new ListWheelAdapter(getContext(), wheelView1,  createNumbers(24)));
        wheelView2.setViewAdapter(new ListWheelAdapter(getContext(), wheelView2, createNumbers(60)));

        wheelText1.setText(getContext().getText(R.string.common_time_hour));
        wheelText2.setText(getContext().getText(R.string.common_time_min));

        titleView.setText("");


        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date());

        setHour(calendar.get(Calendar.HOUR_OF_DAY));
        setMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * Optional listener; every click handler checks it for null, so with none set a click only
     * changes button state or dismisses the dialog.
     */
    private onTimeSelectCallBack callBack;

    @Override
    protected void onLeftClick() {
        this.dismiss();
    }

    @Override
    protected void onRightClick() {

        if (callBack!=null){
            callBack.onTimeSelect(wheelView1.getCurrentItem(),wheelView2.getCurrentItem());
        }
        this.dismiss();
    }

    @Override
    protected void onEverydayClick() {
        // The new state is the inverse of this button's own state, so each tap toggles it.
        everydayButton.setSelected(!everydayButton.isSelected());

        if (callBack!=null){
            callBack.onTimeEveryDay(everydayButton.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {
        repeatButton.setSelected(!repeatButton.isSelected());

        if (callBack!=null){
            callBack.onTimeRepeat(repeatButton.isSelected());
        }
    }

    public void setMinute(int minute) {

        wheelView2.setCurrentItem(minute);

    }

    private List<String> createNumbers(int count){
        List<String> numbers = new ArrayList<String>();

        for (int i = 0;i<count;i++){
            numbers.add(String.valueOf(i));
        }

        return  numbers;
    }

    public CommonTimeDialog(Context context) {
        super(context);
    }


    public interface onTimeSelectCallBack{
        void onTimeSelect(int hour,int minute);

        void onTimeEveryDay(boolean isSelected);

        void onTimeRepeat(boolean isSelected);
    }

    public  void setCallBack(onTimeSelectCallBack callBack){
        this.callBack = callBack;
    }

    public  void setHour(int hour){

        wheelView1.setCurrentItem(hour);
    }

}
