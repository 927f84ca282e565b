/*
 * ViewPager adapter with one page per string. Strings starting with "http" are downloaded through
 * TencentCosManager and shown from the emitted string; all others are loaded as file paths. Page
 * taps go to the optional listener.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.tencentsdk.TencentCosManager;

import java.io.File;
import java.util.List;

import rx.Subscriber;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<String> photos;
    private Context context;
    public PhotoViewClickListener photoClickListener;

    public void setPhotoClickListener(PhotoViewClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View v);
    }

    public PhotoPagerAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // photos must be non-null.
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_photo_preview, null);
        final SimpleDraweeView pageView = (SimpleDraweeView) view.findViewById(R.id.iv_preview_page);

        String url = photos.get(position);
        // The prefix check also matches https URLs.
        if (url.startsWith("http")) {
            TencentCosManager.getInstance(context).download(context, url, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String s) {
                    pageView.setImageURI(Uri.parse(s));
                }
            });
        } else {
            Uri uri = Uri.fromFile(new File(url));
            pageView.setImageURI(uri);
        }

        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    photoClickListener.OnPhotoTapListener(v);
                }
            }
        });
        // The inflated page is both added to the container and returned as its key, which
        // isViewFromObject matches by identity.
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page rather than keep
        // existing ones.
        return POSITION_NONE;
    }
}
