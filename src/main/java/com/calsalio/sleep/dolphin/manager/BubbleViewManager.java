/*
 * Builds round label bubbles for a RollView and copies chosen ones into a fixed set of label
 * TextViews. Callers first supply the background resources and text colors, which are parallel
 * arrays indexed by a bubble's background number, along with the RollView and the label views.
 * addLabelBubbles then turns each new label model into a BubbleBean with a random background
 * index, and addBubbleRandomly drops it at a random spot using createBubbleView. bindBubbleToLabel
 * fills one hidden label view from a bean, clickVisibleLabels fires the click of every shown
 * label, and animateLabelEntry fades in a prompt and slides the label container.
 */
package com.calsalio.sleep.dolphin.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.BubbleBean;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;
import com.calsalio.sleep.dolphin.view.widget.rollview.RollView;
import com.calsalio.sleep.dolphin.view.widget.waveprogress.WaveProgress;

import java.util.List;
import java.util.Random;

/**
 * 气泡绘制管理
 */

public class BubbleViewManager {
    private Context context;
    /**
     * Zero until set; addBubbleRandomly then fills both from ScreenUtils on its first call.
     */
    private float screenWidth, screenHeight;
    /**
     * Parallel to textColors, and the same index picks both. addLabelBubbles reads indices 0 to 2,
     * so both arrays need at least three entries.
     */
    private int[] bgResIds;
    private int[] textColors;
    /**
     * When this is null, random placement silently adds nothing, but addBubbleAtSlot dereferences
     * it.
     */
    private RollView rollView;
    /**
     * Indexed 0 to 2 by addLabelBubbles and bindBubbleToLabel, so at least three views are
     * expected.
     */
    private TextView[] labelViews;//必须按点击顺序排序


    public BubbleViewManager(Context context) {
        this.context = context;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setLabelViews(TextView... labelViews) {
        // A null or empty argument keeps the previously set views.
        if (labelViews != null && labelViews.length > 0) {
            this.labelViews = labelViews;
        }
    }

    public void setBgResIds(int[] bgResIds) {
        this.bgResIds = bgResIds;
    }

    public void setTextColors(int[] textColors) {
        this.textColors = textColors;
    }

    public void setRollView(RollView rollView) {
        this.rollView = rollView;
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * 创建气泡View
     */
    public TextView createBubbleView(BubbleBean bubbleBean) {
        TextView bubbleView = new TextView(context);
        bubbleView.setText(bubbleBean.getText());
        bubbleView.setGravity(Gravity.CENTER);
        int bgImgNum = bubbleBean.getBgImgNum();
        // A negative index becomes 0. An index equal to the array length passes these checks, and
        // the catch below then falls back to entry 0.
        if (bgImgNum < 0) bgImgNum = 0;
        if (bgImgNum > bgResIds.length) bgImgNum = bgResIds.length - 1;
        try {
            bubbleView.setBackgroundResource(bgResIds[bgImgNum]);// 数据传过来的数字越过界了
            bubbleView.setTextColor(textColors[bgImgNum]);
        } catch (ArrayIndexOutOfBoundsException e) {
            bubbleView.setBackgroundResource(bgResIds[0]);
            bubbleView.setTextColor(textColors[0]);
        }
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Stored under a resource key, so it does not share the slot that plain setTag uses in
        // bindBubbleToView.
        bubbleView.setTag(R.id.mobike_view_circle_tag, bubbleBean);
        return bubbleView;
    }


    /**
     * 标签入场动画
     */
    public void animateLabelEntry(final boolean isFirst, final int labelNum, float currentValue, final TextView textView, WaveProgress waveProgress, RelativeLayout labelContainer) {
        // The first-entry branch runs only when currentValue is exactly three times labelNum. For
        // example, labelNum 20 needs currentValue 60, while the other branch needs exactly 40 with
        // isFirst false.
        if (currentValue == labelNum * 3 && isFirst) {
            //入场动画
            textView.setTextColor(Color.parseColor("#50ffffff"));
            waveProgress.setValue(100);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    textView.setText(context.getResources().getString(R.string.dp_home_startsleep2));

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationStart(animation);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                }
            });
            alpha.setDuration(1000);
            alpha.start();
        } else if (currentValue == labelNum * 2 && !isFirst) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    textView.setText(context.getResources().getString(R.string.dp_home_startsleep));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            alpha.setDuration(1000);
            alpha.start();

        }
        // Runs on every call whichever branch ran, moving the container's translationY to
        // currentValue dp over one second.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(labelContainer, "translationY", DensityUtil.dpToPx(context, currentValue));
        translationX.setDuration(1000);
        translationX.start();
    }

    /**
     * 添加标签气泡
     *
     * @param mSleepLabelList 添加的标签数据
     * @param mBubbleBeanList 已添加的气泡
     * @param bindLabel       是否绑定label
     */
    public void addLabelBubbles(List<SleepLabelModel> mSleepLabelList, List<BubbleBean> mBubbleBeanList, boolean bindLabel) {
        // A null or empty list adds nothing.
        if (mSleepLabelList == null || mSleepLabelList.size() <= 0) return;
        for (int i = 0; i < mSleepLabelList.size(); i++) {
            SleepLabelModel sleepLabelModel = mSleepLabelList.get(i);
            // A null entry stops the whole loop, so the labels after it are not added either.
            if (sleepLabelModel == null) return;
            if (bindLabel) {//不对已存在label做添加
                // Existing bubbles are matched by substring on the list's string form, so the
                // result depends on BubbleBean's toString output.
                if (mBubbleBeanList.toString().contains(sleepLabelModel.getLabelName())) continue;
            } else {//对已添加的label做判断
                // A label counts as already shown only if one of the first three label views is
                // visible and shows the same text.
                boolean label1Selected = (sleepLabelModel.getLabelName().equals(labelViews[0].getText()) && labelViews[0].getVisibility() == View.VISIBLE);
                boolean label2Selected = (sleepLabelModel.getLabelName().equals(labelViews[1].getText()) && labelViews[1].getVisibility() == View.VISIBLE);
                boolean label3Selected = (sleepLabelModel.getLabelName().equals(labelViews[2].getText()) && labelViews[2].getVisibility() == View.VISIBLE);
                if (label1Selected || label2Selected || label3Selected) continue;
            }
            //随机生成及添加
            int bgImgNum = new Random().nextInt(3);
            if (bgImgNum < 0) bgImgNum = 0;
            if (bgImgNum >= 3) bgImgNum = 2;
            int bgResId = bgResIds[bgImgNum];
            int textColor = textColors[bgImgNum];
            // A label id that is not numeric makes parseInt throw NumberFormatException.
            BubbleBean bubbleBean = new BubbleBean(bgResId, textColor, sleepLabelModel.getLabelName(), Integer.parseInt(sleepLabelModel.getLabelId()), sleepLabelModel.getImgUrl(), true);
            bubbleBean.setBgImgNum(bgImgNum);
            addBubbleRandomly(bubbleBean);
        }
    }

    /**
     * 随机添加气泡到气泡放置区域
     */
    private void addBubbleRandomly(final BubbleBean bubbleBean) {
        //首次尺寸为0
        if (screenHeight == 0 || screenWidth == 0) {
            screenWidth = ScreenUtils.getScreenWidth(context);
            screenHeight = ScreenUtils.getScreenHeight(context);
        }
        // 设定位置，峰值占位为整个屏幕顶部1/4处
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 52), DensityUtil.dpToPx(context, 52));
        // The left margin falls in 52 up to screenWidth minus 1; with a width of 1080 that is 52
        // to 1079. The top margin falls in 0 up to a quarter of the height, so a height of 1920
        // gives 0 to 479.
        lp.leftMargin = new Random().nextInt((int) screenWidth - 52) + 52;// 横坐标随机
        lp.topMargin = new Random().nextInt((int) (screenHeight / 4f));
        //不要允许气泡过长
        if (lp.leftMargin >= screenWidth * 2f / 3f) {
            lp.leftMargin = (int) (screenWidth * 2f / 3f);
        }
        //为了呼应Label，理应设定每个气泡区域。。。这里没做
        if (rollView != null) {
            rollView.addView(createBubbleView(bubbleBean), lp);
        }
    }

    public void addBubbleAtSlot(BubbleBean bubbleBean, int slot) {
        float translationX = 0;
        // Slot 0 sits 40 dp from the left, slots 1 and 2 sit 132 dp and 92 dp in from the
        // RollView's right edge, and any other slot goes to 0. The width is read at call time, so
        // the RollView must already be laid out.
        switch (slot) {
            case 0:
                translationX = DensityUtil.dpToPx(context, 40);
                break;
            case 1:
                translationX = rollView.getWidth() - DensityUtil.dpToPx(context, 132);
                break;
            case 2:
                translationX = rollView.getWidth() - DensityUtil.dpToPx(context, 92);
                break;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 52), DensityUtil.dpToPx(context, 52));
        params.leftMargin = (int) translationX;
        rollView.addView(createBubbleView(bubbleBean), params);
    }

    /**
     * 气泡冒到label中
     */
    public void bindBubbleToLabel(int whichLabel, BubbleBean bubbleBean) {
        // whichLabel is one-based and maps to label views 0 to 2. Only an invisible view is
        // filled, so a shown label is never overwritten, and any other value leaves bubbleView
        // null so nothing happens.
        if (labelViews == null || labelViews.length == 0) return;
        TextView bubbleView = null;
        if (1 == whichLabel && labelViews[0].getVisibility() == View.INVISIBLE) {
            bubbleView = labelViews[0];
        }
        if (2 == whichLabel && labelViews[1].getVisibility() == View.INVISIBLE) {
            bubbleView = labelViews[1];
        }
        if (3 == whichLabel && labelViews[2].getVisibility() == View.INVISIBLE) {
            bubbleView = labelViews[2];
        }
        bindBubbleToView(bubbleView, bubbleBean);
    }

    public void bindBubbleToView(TextView bubbleView, BubbleBean bubbleBean) {
        // Makes the view visible and applies the same index checks and fallback as
        // createBubbleView, then stores the bean as the view's untagged tag.
        if (bubbleView == null) return;
        bubbleView.setVisibility(View.VISIBLE);
        int bgImgNum = bubbleBean.getBgImgNum();
        if (bgImgNum < 0) bgImgNum = 0;
        if (bgImgNum > bgResIds.length) bgImgNum = bgResIds.length - 1;

        try {
            bubbleView.setBackgroundResource(bgResIds[bgImgNum]);// 数据传过来的数字越过界了
            bubbleView.setTextColor(textColors[bgImgNum]);
        } catch (ArrayIndexOutOfBoundsException e) {
            bubbleView.setBackgroundResource(bgResIds[0]);
            bubbleView.setTextColor(textColors[0]);
        }
        bubbleView.setText(bubbleBean.getText());
        bubbleView.setTag(bubbleBean);
    }


    /**
     * 点击可见label，模拟销毁气泡
     */
    public void clickVisibleLabels() {
        if (labelViews != null && labelViews.length > 0) {
            for (TextView labelView : labelViews) {
                if (labelView.getVisibility() == View.VISIBLE) {
                    // callOnClick runs the view's attached click listener directly.
                    labelView.callOnClick();
                }
            }
        }
    }

}
