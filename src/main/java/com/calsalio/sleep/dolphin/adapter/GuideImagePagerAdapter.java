/*
 * Shows a swipeable series of guide images, one inflated page per drawable resource id. Only the
 * last page takes a click, which opens the main screen and closes the hosting activity with a
 * slide transition.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import java.util.List;

public class GuideImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<Integer> imageResIds;

    public GuideImagePagerAdapter(Context context) {
        // Without a list the pager reports zero pages, so no page is built.
        this(context, null);
    }

    public GuideImagePagerAdapter(Context context, List<Integer> imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        if (imageResIds == null) {
            return 0;
        } else {
            return imageResIds.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, so a view matches its key only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View guideView = LayoutInflater.from(context).inflate(R.layout.dp_adapter_guide_layout, container, false);
        ImageView imageView = (ImageView) guideView.findViewById(R.id.imageView);
        imageView.setImageResource(imageResIds.get(position));
        container.addView(guideView);
        // The click handler casts context to Activity, so this adapter must be built with an
        // Activity whenever the list is non-empty.
        if (position == imageResIds.size() - 1) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DolphinMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.push_in_right, R.anim.push_out_left);
                }
            });
        }
        return guideView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }
}
