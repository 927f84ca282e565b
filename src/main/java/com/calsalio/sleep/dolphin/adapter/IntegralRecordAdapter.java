/*
 * Shows points-exchange records in a ListView, one row per IntegralExchageRecordModel. getView
 * inflates a row only when no recycled view is offered, and the IntegralRecordViewHolder built for
 * it is stored as the view's tag, so recycled rows reuse their looked-up views. bind joins the
 * express company, tracking number and remark into one shop-info text, using orderLabel and
 * infoLabel as separators. The copy button later splits that same text on those labels so that
 * only the tracking number goes to the clipboard. addRecords replaces or extends the list and
 * refreshes it.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.IntegralExchageRecordModel;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordAdapter extends BaseAdapter {
    /**
     * The list passed in is kept by reference, not copied, so addRecords also changes the caller's
     * list; a null argument is replaced with a new empty list.
     */
    private List<IntegralExchageRecordModel> records;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Both labels are loaded once in the constructor. They act as separators when the shop-info
     * text is built and when it is parsed back for copying.
     */
    private String orderLabel;
    private String infoLabel;

    public IntegralRecordAdapter(Context context, final List<IntegralExchageRecordModel> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
        if (null == this.records) {
            this.records = new ArrayList<IntegralExchageRecordModel>();
        }
        orderLabel = context.getResources().getString(R.string.integral_express_order);
        infoLabel = context.getResources().getString(R.string.integral_shop_info);
    }


    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public IntegralExchageRecordModel getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        IntegralRecordViewHolder viewHolder;
        if (convertView == null) {
            // A convertView handed back here always carries the holder that its constructor set
            // through setTag, so the cast holds for views this adapter inflated.
            convertView = inflater.inflate(R.layout.item_integeral_record_list, null);
            viewHolder = new IntegralRecordViewHolder(convertView);
        } else {
            viewHolder = (IntegralRecordViewHolder) convertView.getTag();
        }

        IntegralExchageRecordModel integralExchageRecordModel = getItem(i);
        viewHolder.bind(integralExchageRecordModel);
        return convertView;
    }


    class IntegralRecordViewHolder {
        private TextView orderNumberView;
        private TextView statusView;
        private TextView nameView;
        private TextView pointView;
        private TextView receiverView;
        private TextView timeView;
        private RelativeLayout remarkLayout;
        private TextView shopInfoView;
        private TextView copyView;

        IntegralRecordViewHolder(final View rootView) {
            orderNumberView = rootView.findViewById(R.id.tv_order_number);
            statusView = rootView.findViewById(R.id.tv_status);
            nameView = rootView.findViewById(R.id.tv_name);
            pointView = rootView.findViewById(R.id.tv_point);
            receiverView = rootView.findViewById(R.id.tv_receiver);
            timeView = rootView.findViewById(R.id.tv_orderTime);
            remarkLayout = rootView.findViewById(R.id.rl_integral_remark);
            shopInfoView = rootView.findViewById(R.id.inegral_shop_info);
            copyView = rootView.findViewById(R.id.integral_copy);

            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(shopInfoView.getText())) {
                        // String.split treats orderLabel as a regular expression, and the part
                        // after the first label begins with the tracking number. Example: "Name" +
                        // orderLabel + "123" + infoLabel + "note" splits into "Name" and "123" +
                        // infoLabel + "note", which is then cut at infoLabel to give "123".
                        String[] shopInfoParts = shopInfoView.getText().toString().trim().split(orderLabel);
                        // 只有备注时没有快递单号可复制
                        if (shopInfoParts.length > 1) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            String expressOrder = shopInfoParts[1];
                            // Without a remark the text has no infoLabel, so the whole remainder
                            // is copied after trimming.
                            int infoIndex = expressOrder.indexOf(infoLabel);
                            if (infoIndex >= 0) {
                                expressOrder = expressOrder.substring(0, infoIndex);
                            }
                            cmb.setPrimaryClip(ClipData.newPlainText("shopInfo", expressOrder.trim()));
                            ToastHelper.showMessage(context, context.getResources().getString(R.string.integral_shop_copy_success));
                        }
                    }
                }
            });
            rootView.setTag(this);
        }

        public void bind(IntegralExchageRecordModel record) {
            // A null record leaves the row as it was.
            if (null == record) {
                return;
            }

            orderNumberView.setText(context.getString(R.string.order_number) + record.getOrderNum());
            statusView.setText(record.getDeliveryStatusStr());
            nameView.setText(record.getGoodName());
            pointView.setText(record.getGoodPoint() + "");
            receiverView.setText(context.getString(R.string.receiver) + record.getReceiver());

            StringBuilder sb = new StringBuilder();

            // The remark area is hidden only when both the tracking number and the remark are
            // empty.
            if (TextUtils.isEmpty(record.getExpressOrder()) && TextUtils.isEmpty(record.getRemark())) {
                remarkLayout.setVisibility(View.GONE);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
            }

            // The text is built with the express part first and the remark second, which is the
            // order the copy handler relies on when it splits. With only a remark, the text starts
            // with infoLabel and contains no orderLabel.
            if (!TextUtils.isEmpty(record.getExpressOrder())) {
                sb.append(record.getExpressName() + orderLabel + record.getExpressOrder());
                shopInfoView.setText(sb.toString());
            }
            if (!TextUtils.isEmpty(record.getRemark())) {
                sb.append(infoLabel + record.getRemark());
                shopInfoView.setText(sb.toString());
            }

            if (null != record.getOrderTime()) {
                // The order time is a numeric string parsed to long and formatted as
                // year/month/day; a non-numeric value makes Long.parseLong throw
                // NumberFormatException.
                timeView.setText(TimeUtil.format(Long.parseLong(record.getOrderTime()), "yyyy/MM/dd"));
            }
        }
    }

    public void addRecords(List<IntegralExchageRecordModel> models, boolean isAppend) {
        // When isAppend is false the old records are dropped first; otherwise models are added
        // after the existing ones.
        if (!isAppend) {
            records.clear();
        }
        records.addAll(models);
        notifyDataSetChanged();
    }
}
