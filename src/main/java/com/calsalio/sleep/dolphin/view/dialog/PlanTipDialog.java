/*
 * Shows a sleep-plan tip with the points earned and the number of finished days, plus cancel and
 * continue buttons. It records in shared preferences that the dialog was opened and which choice
 * was made. setPoint and setFinishedDays must be called before the first show, because onCreate
 * reads them once to build the text.
 */
package com.calsalio.sleep.dolphin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.sleep.dolphin.R;

public class PlanTipDialog extends Dialog implements View.OnClickListener{
    private int finishedDays;
    private int point;
    private Context context;
    private ClickListener listener;
    private TextView tipView;
    private TextView pointView;
    private TextView cancelView;
    private Button continueButton;
    public PlanTipDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public PlanTipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setFinishedDays(int finishedDays) {
        this.finishedDays = finishedDays;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public int getPoint() {
        return point;
    }

    public int getFinishedDays() {
        return finishedDays;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The "open_plan_dialog" flag is written as true every time the dialog is created.
        SharePreferencesUtil.putBoolean(getContext(), "open_plan_dialog", true);
    }

    private void initViews() {
        View contentView= LayoutInflater.from(context).inflate(R.layout.dialog_sleep_plan,null);
        setContentView(contentView);
        tipView=(TextView)contentView.findViewById(R.id.tv_plan_tip);
        pointView=(TextView)contentView.findViewById(R.id.tv_point);
        cancelView=(TextView)contentView.findViewById(R.id.tv_cancel);
        continueButton=(Button)contentView.findViewById(R.id.btn_continue);
        cancelView.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        // For example, point 20 is shown as "+20"; the unset default of 0 shows "+0".
        pointView.setText("+"+point);
        // finishedDays is inserted into the tip_plan_finished_days string resource with
        // String.format.
        String text=String.format(context.getString(R.string.tip_plan_finished_days),finishedDays);
        tipView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                // Cancel dismisses and stores "continue_sleep_plan" as false.
                this.dismiss();
                SharePreferencesUtil.putBoolean(getContext(), "continue_sleep_plan", false);
                break;
            case R.id.btn_continue:
                // Continue does not dismiss here, and it stores "continue_sleep_plan" as true only
                // when a listener is set.
                if(listener!=null){
                    listener.onConfirmClicked();
                    SharePreferencesUtil.putBoolean(getContext(), "continue_sleep_plan", true);
                }
                break;
        }
    }
    public interface ClickListener{
        void onConfirmClicked();
    }
}
