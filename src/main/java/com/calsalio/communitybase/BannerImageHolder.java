/*
 * Binds a mall goods banner entry to an image view. createView inflates the banner layout, caches
 * its drawee view in a field and sets it to stretch to fit, and updateUI later loads the item's
 * picture URL into that same view. createView must run before updateUI, which uses the cached
 * view.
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
import com.calsalio.sleep.dolphin.model.MallGoodsModel;
import com.calsalio.sleep.dolphin.view.widget.banner.BannerHolder;

public class BannerImageHolder implements BannerHolder<MallGoodsModel> {
    private SimpleDraweeView imageView;

    @Override
    public void updateUI(Context context, int position, MallGoodsModel banner) {
        // TextUtils.isEmpty is true for null as well as "", so an item without a URL leaves the
        // view showing whatever it showed before.
        if (!TextUtils.isEmpty(banner.getPicUrl())) {
            imageView.setImageURI(Uri.parse(banner.getPicUrl()));
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(Context context) {
        // Inflated with no parent, which is why the lint warning is suppressed.
        View view = LayoutInflater.from(context).inflate(com.calsalio.sleep.dolphin.R.layout.banner_img_layout, null);
        imageView = (SimpleDraweeView) view.findViewById(com.calsalio.sleep.dolphin.R.id.bannerimg);
        if (null != imageView)
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return view;
    }


}
