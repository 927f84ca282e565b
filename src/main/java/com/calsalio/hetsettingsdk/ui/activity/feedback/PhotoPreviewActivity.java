package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.PhotoPagerAdapter;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;

import java.util.ArrayList;

/**
 * 反馈图片大图预览
 * 输入：extra_photos，extra_current_item，extra_from_detail（来自详情时只看不删）
 * 返回：preview_result（删除后剩下的图片）
 */
public class PhotoPreviewActivity extends HetSettingBaseActivity {

    private final ArrayList<String> photos = new ArrayList<>();
    private PhotoPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private boolean fromDetail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    public void initView() {
        super.initView();
        applyTopBarStyle();
        Intent intent = getIntent();
        fromDetail = intent.getBooleanExtra("extra_from_detail", false);
        ArrayList<String> input = intent.getStringArrayListExtra("extra_photos");
        if (input != null) {
            for (String path : input) {
                // 去掉“添加”占位
                if (!FeedbackAddActivity.ADD_PICTURE_TAG.equals(path)) {
                    photos.add(path);
                }
            }
        }
        int current = intent.getIntExtra("extra_current_item", 0);

        viewPager = (ViewPager) findViewById(R.id.vp_photo_preview);
        pagerAdapter = new PhotoPagerAdapter(this, photos);
        pagerAdapter.setPhotoClickListener(new PhotoPagerAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(View v) {
                onBackPressed();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        if (current >= 0 && current < photos.size()) {
            viewPager.setCurrentItem(current);
        }
        updateTitle();

        if (!fromDetail) {
            setRightText(getString(R.string.common_setting_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        }
    }

    private void updateTitle() {
        if (photos.isEmpty()) {
            setTopTitle("");
            return;
        }
        setTopTitle((viewPager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void deleteCurrent() {
        if (photos.isEmpty()) {
            return;
        }
        int index = viewPager.getCurrentItem();
        photos.remove(index);
        pagerAdapter.notifyDataSetChanged();
        if (photos.isEmpty()) {
            onBackPressed();
            return;
        }
        viewPager.setCurrentItem(Math.min(index, photos.size() - 1));
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        if (!fromDetail) {
            Intent data = new Intent();
            data.putStringArrayListExtra("preview_result", new ArrayList<>(photos));
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }
}
