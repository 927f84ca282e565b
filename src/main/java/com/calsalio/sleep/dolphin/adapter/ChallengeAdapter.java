/*
 * Feeds a list view with sleep-schedule days, one row per TimeList, showing a day label, a
 * slash-separated date, get-up and fall-asleep times and a status icon. Rows are reused through a
 * view holder kept in the convertView tag, so every bind sets each view's text, image and
 * visibility again. The list is copied in the constructor and in setTimeList, and both keep the
 * old content when given null or an empty list.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basemodule.model.SleepScheduleModel;
import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战计划适配器
 */
public class ChallengeAdapter extends BaseAdapter {
    /**
     * Used only to get the inflater for new rows.
     */
    private Context context;
    private List<SleepScheduleModel.TimeList> timeList = new ArrayList<>();

    public ChallengeAdapter(Context con, List<SleepScheduleModel.TimeList> list) {
        this.context = con;
        if (null != list && list.size() > 0) {
            timeList.clear();
            timeList.addAll(list);
        }
    }

    public void setTimeList(List<SleepScheduleModel.TimeList> timeList) {
        // Null or empty input is ignored, so this cannot clear the list, and no refresh happens in
        // that case.
        if (null != timeList && timeList.size() > 0) {
            this.timeList.clear();
            this.timeList.addAll(timeList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return timeList.size();
    }

    @Override
    public SleepScheduleModel.TimeList getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SleepScheduleModel.TimeList item = getItem(position);
        ChallengeViewHolder holder;
        // A null convertView means there is no row to reuse; the holder is created once and stored
        // as the tag, and later binds fetch it back instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_challenge_layout, parent, false);
            holder = new ChallengeViewHolder();
            holder.dayView = (TextView) convertView.findViewById(R.id.challenge_day);
            holder.dateView = (TextView) convertView.findViewById(R.id.challenge_date);
            holder.getUpTimeView = (TextView) convertView.findViewById(R.id.challenge_getuptime);
            holder.sleepTimeView = (TextView) convertView.findViewById(R.id.challenge_sleeptime);
            holder.statusView = (ImageView) convertView.findViewById(R.id.challenge_status);
            convertView.setTag(holder);
        } else {
            holder = (ChallengeViewHolder) convertView.getTag();
        }
        if (item != null) {
            holder.dayView.setText(formatDayLabel(position));
            String date = item.getDataTime();
            // A dashed date needs at least three parts: "A-B-C" becomes "A/B/C", "A-B" makes
            // split[2] throw ArrayIndexOutOfBoundsException, and parts after the third are
            // dropped.
            if (!TextUtils.isEmpty(date) && date.contains("-")) {
                String[] split = date.split("-");
                date = split[0] + "/" + split[1] + "/" + split[2];
            }
            holder.dateView.setText(date);
            // Empty or null times show "--".
            String getupTime = TextUtils.isEmpty(item.getGetUpTime()) ? "--" : item.getGetUpTime();
            holder.getUpTimeView.setText(getupTime);
            String sleepTime = TextUtils.isEmpty(item.getFallSleepTime()) ? "--" : item.getFallSleepTime();
            holder.sleepTimeView.setText(sleepTime);
            String status = item.getStatus();
            int statusCode = -1;
            // Made visible first because this recycled row may have been hidden by an unknown
            // status on an earlier bind.
            holder.statusView.setVisibility(View.VISIBLE);
            // Switching on a String throws NullPointerException if status is null; any value other
            // than "1", "2" or "3" leaves statusCode at -1.
            switch (status) {
                case "1":
                    statusCode = 0; // 完成
                    break;
                case "2":
                    statusCode = 1; // 未完成
                    break;
                case "3":
                    statusCode = 2; // 进行中
                    break;
            }
            // -1 falls to default and hides the icon while keeping its space (INVISIBLE, not
            // GONE).
            switch (statusCode) {
                case 0:
                    holder.statusView.setImageResource(R.drawable.icon_completed);
                    break;
                case 1:
                    holder.statusView.setImageResource(R.drawable.icon_uncompleted);
                    break;
                case 2:
                    holder.statusView.setImageResource(R.drawable.icon_scheduling);
                    break;
                default:
                    holder.statusView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        return convertView;
    }


    private static class ChallengeViewHolder {
        private TextView dayView;
        private TextView dateView;
        private TextView getUpTimeView;
        private TextView sleepTimeView;
        private ImageView statusView;
    }

    /**
     * Turns the position into a 1-based day label with a Chinese numeral: position 0 gives day one
     * and position 6 gives day seven; from position 7 on no case matches, and the placeholder text
     * with "**" is returned unchanged.
     */
    private String formatDayLabel(int position) {
        String head = "第**天";
        position = position + 1;
        switch (position) {
            case 1:
                head = head.replace("**", "一");
                break;
            case 2:
                head = head.replace("**", "二");
                break;
            case 3:
                head = head.replace("**", "三");
                break;
            case 4:
                head = head.replace("**", "四");
                break;
            case 5:
                head = head.replace("**", "五");
                break;
            case 6:
                head = head.replace("**", "六");
                break;
            case 7:
                head = head.replace("**", "七");
                break;
        }
        return head;
    }
}
