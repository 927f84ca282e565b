/*
 * Banner page holder that inflates one image view and, for each position, loads a picture URI from
 * whichever of three banner model types it is given. createView must run before updateUI, because
 * it stores the image view in a field that updateUI then writes to, so one holder serves one
 * inflated view.
 */
package com.calsalio.communitybase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.banner.ActivityModel;
import com.calsalio.sleep.dolphin.model.banner.BaseActivityModel;
import com.calsalio.sleep.dolphin.model.banner.LotteryModel;
import com.calsalio.sleep.dolphin.model.banner.LuckyModel;
import com.calsalio.sleep.dolphin.view.widget.banner.BannerHolder;

public class ActivityBannerHolder implements BannerHolder<BaseActivityModel> {
    private SimpleDraweeView imageView;
    @Override
    public void updateUI(Context context, int position, BaseActivityModel data) {
        // ActivityModel supplies its picture path, while LotteryModel and LuckyModel supply an
        // info icon; any model that is neither of the first two is cast to LuckyModel, so another
        // subtype would throw ClassCastException.
        if(data instanceof ActivityModel){
            ActivityModel activityModelData = (ActivityModel)data;
            if (!TextUtils.isEmpty(activityModelData.getPicturePath())) {
                imageView.setImageURI(Uri.parse(activityModelData.getPicturePath()));
            } else {
                // With no path, a URI built from the current time in milliseconds is set, so the
                // view is still handed a new URI instead of nothing.
                imageView.setImageURI(Uri.parse("http://"+System.currentTimeMillis()));
            }
        }else if(data instanceof LotteryModel){
            LotteryModel lotteryModel = (LotteryModel)data;
            if (!TextUtils.isEmpty(lotteryModel.getInfoIcon())) {
                imageView.setImageURI(Uri.parse(lotteryModel.getInfoIcon()));
            } else {
                imageView.setImageURI(Uri.parse("http://"+System.currentTimeMillis()));
            }
        }else{
            LuckyModel luckyModel = (LuckyModel)data;
            if (!TextUtils.isEmpty(luckyModel.getInfoIcon())) {
                imageView.setImageURI(Uri.parse(luckyModel.getInfoIcon()));
            } else {
                imageView.setImageURI(Uri.parse("http://"+System.currentTimeMillis()));
            }
        }


    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dp_activitys_banner_img_layout, null);
        imageView = view.findViewById(R.id.bannerimg);
        // If the layout has no bannerimg view, the field stays null and later updateUI calls throw
        // NullPointerException.
        if(imageView != null){
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        return view;

    }
}
