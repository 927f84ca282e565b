/*
 * Binds a mixed list of activity banners and a single empty-state placeholder in one recycler
 * view. checkLayout sorts each item by its runtime class into view type 0 or 1. HelperBindData
 * then either loads the activity cover image, or sizes the error view and fills it according to
 * the placeholder's state.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.BayActivityModel;
import com.calsalio.sleep.dolphin.model.NoDataState;
import com.calsalio.sleep.dolphin.model.Type;

public class ActivityAndEmptyAdapter extends RecyclerDataAdapter<Type> {


    public ActivityAndEmptyAdapter(Context context) {
        // The two layouts are listed in the same order as the view types 0 and 1 that checkLayout
        // returns.
        super(context, R.layout.item_bay_activity, R.layout.widget_errorview_layout);

    }


    @Override
    protected void HelperBindData(RecyclerViewHolder viewHelper, int viewType, Type data) {
        if (data instanceof BayActivityModel) {
            viewHelper.setImageUrl(R.id.activity_cover, ((BayActivityModel) data).getCover());
        } else if (data instanceof NoDataState) {
            // The placeholder is stretched to the screen height less the status bar and a fixed
            // 240dp, then centred in its parent. For example, 1920 - 72 - 720 = 1128 px on a
            // device where 240dp is 720 px.
            int statusBarHeight = ScreenUtils.getStatusHeight(mContext);
            int SCREEN_HEIGHT = ScreenUtils.getScreenHeight(mContext);
            int offsetHeight = DensityUtil.dip2px(mContext, 240.0F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    SCREEN_HEIGHT - statusBarHeight - offsetHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHelper.itemView.setLayoutParams(layoutParams);

            NoDataState noDataState = (NoDataState) data;
            int errorIconID;
            String errorInfo;
            // NO_NET and ERR each get their own icon and message; every other state falls through
            // to the no-data icon and text.
            switch (noDataState.getState()) {
                case NO_NET:
                    errorIconID = R.drawable.dp_icon_nonet;
                    errorInfo = mContext.getResources().getString(R.string.no_network);
                    break;
                case ERR:
                    errorIconID = R.drawable.icon_loaderror;
                    errorInfo = mContext.getResources().getString(R.string.sr_getdataerror);
                    break;
                default:
                    errorIconID = R.drawable.dp_icon_nodata;
                    errorInfo = mContext.getResources().getString(R.string.no_data);
                    break;

            }
            viewHelper.setImageDrawableRes(R.id.errorview_icon, errorIconID);
            viewHelper.setText(R.id.errorview_info, errorInfo);
        }


    }


    @Override
    public int checkLayout(Type type, int position) {
        if (type instanceof BayActivityModel) {
            return 0;
        } else if (type instanceof NoDataState) {
            return 1;
        } else {
            return -1;
        }
    }
}
