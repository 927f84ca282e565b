/*
 * Test screen for tag widgets: it attaches a TagAdapter to the first TagLayout and sets up the
 * second as a "睡觉标签" picker with at most three selections. It builds ten TagModel entries that
 * share one five-item tag list and hands the list view its adapter. Tapping a tag in the second
 * layout plays a scale animation on it and pushes the models to the list adapter; trying to pass
 * the limit shows a toast.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.base.BaseActivity;
import com.zalrivia.ui.view.CustomListView;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.SleepTagListAdapter;
import com.calsalio.sleep.dolphin.adapter.TagAdapter;
import com.calsalio.sleep.dolphin.adapter.TargetTagAdapter;
import com.calsalio.sleep.dolphin.model.TagModel;
import com.calsalio.sleep.dolphin.view.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;

public class TargetTestActivity extends BaseActivity {
    @BindView(id = R.id.targetLayout)
    private TagLayout targetLayout;
    @BindView(id = R.id.targetLayout2)
    private TagLayout targetLayout2;
    @BindView(id = R.id.recyclerView)
    private CustomListView recyclerView;
    private TagAdapter tagAdapter;
    private TargetTagAdapter targetAdapter;
    private SleepTagListAdapter listAdapter;
    private String[] titles = {"标签", "标签测试", "标签测试", "标签测试", "标签测试"};
    private String[] options = {"喝水", "上厕所", "进食"};
    /**
     * Filled with six activity tags in initParams.
     */
    List<String> activityTags;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_target_test_layout;
    }

    @Override
    protected void attachWidget() {

    }

    @Override
    protected void initParams() {
        tagAdapter = new TagAdapter(this);
        targetLayout.setAdapter(tagAdapter);

        // Holds repeated entries ("标签" three times); the same list object is passed to every model
        // below.
        final List<String> list = new ArrayList<>();
        list.add("标签");
        list.add("标签");
        list.add("标签测试");
        list.add("标签");
        list.add("标签测试");


        activityTags = new ArrayList<>();
        activityTags.add("运动");
        activityTags.add("晚起");
        activityTags.add("午休");
        activityTags.add("吃药");
        activityTags.add("饮酒");
        activityTags.add("咖啡");

        // Final because the click listener captures it; it is filled by the loop below, after the
        // listener is registered.
        final List<TagModel> models = new ArrayList<>();

        targetLayout2.setAdapter(targetAdapter);
        targetLayout2.setItemClickLisenter(new TagLayout.TagClickListener() {
            @Override
            public void onTagClick(View parent, View itemView, int position, boolean isMax) {
                // Clearing first lets a quick second tap restart the scale from the beginning.
                itemView.clearAnimation();
                itemView.startAnimation(AnimationUtils.loadAnimation(TargetTestActivity.this, R.anim.scale_boundce));
                // Every tap hands over the same ten models; position and isMax are not used.
                listAdapter.setData(models);
            }

            @Override
            public void onMaxSelected(View parent, View itemView, int position) {
                // The message text matches the limit of 3 set by setMaxSelect below.
                ToastUtil.showToast(TargetTestActivity.this, "最多只能选择3个标签");
            }
        });
        targetLayout2.setTitle("睡觉标签");
        targetLayout2.setMaxSelect(3);
        // Ten identical models titled "做梦", each holding the five-item list above.
        for (int i=0;i<10;i++){
            TagModel model = new TagModel();
            model.setTitle("做梦");
            model.setTargets(list);
            models.add(model);
        }



        recyclerView.setAdapter(listAdapter);

    }

}
