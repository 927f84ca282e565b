/*
 * Lays out up to eight pink-themed topic bubbles, either from server labels or from a fixed
 * default list. layoutBubbles pairs each label by index with the base class's bubblePositions and
 * bubbleSizes, tags the bubble with the label id and starts a random scale-and-move animation.
 * showDefaultBubbles instead builds eight hard-coded bubbles with their own sizes, margins and
 * animation choices. All bubbles share the base itemCheckedListener, so the check cap and status
 * callbacks apply on both paths.
 */
package com.calsalio.communitybase.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.communitybase.DensityUtils2;
import com.calsalio.communitybase.bean.LabelBean;

import java.util.Random;

public class CBeautyBubbleContainerView extends BaseContainerView {

    // 护肤的尺寸
    private static final int skinCareSize = 76;

    // 美甲的尺寸
    private static final int nailSize = 69;

    // 医美的尺寸
    private static final int medicalBeautySize = 48;

    // 穿搭的尺寸
    private static final int outfitSize = 62;
    // 化妆品的尺寸
    private static final int makeupSize = 102;
    // 塑身的尺寸
    private static final int bodyShapeSize = 76;
    // 测评的尺寸
    private static final int reviewSize = 88;
    // 妆容的尺寸
    private static final int dressingSize = 78;

    /**
     * Passed as the checked text color; textColor below is the unchecked one.
     */
    private static final int  unsetColor= Color.WHITE;

    private static final int textColor = Color.parseColor("#333333");

    /**
     * Top-to-bottom two-stop gradients: the unchecked pair here, the checked pair below.
     */
    private static final int uncheckedStartColor = Color.parseColor("#FFF8F8");
    private static final int uncheckedEndColor = Color.parseColor("#FFE7EE");

    private static final int checkedStartColor = Color.parseColor("#FFA3BB");
    private static final int checkedEndColor = Color.parseColor("#FF4275");



    /**
     * Base duration for the default bubbles that only drift; subtracting 1000 or 2000 gives 4000
     * or 3000 ms.
     */
    private static final long defaultDuration = 5000;
    /**
     * Scale duration handed to animateScaleAndMove by the default bubbles that use it.
     */
    private static final long scaleDuration = 60000;

    /**
     * Transparent, so the 2 dp ring that applyGradient adds does not show.
     */
    private static final int strokeColor= Color.TRANSPARENT ;


    public CBeautyBubbleContainerView(@NonNull Context context) {
        super(context);
    }

    /**
     * Delegates to the base constructor that starts the label query, which later calls
     * layoutBubbles.
     */
    public CBeautyBubbleContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void layoutBubbles() {
        Random random = new Random();

        // Nothing is added while labels is still null.
        if (labels != null) {
            // Takes the smaller of the label count and eight; 5 labels give 5 bubbles and 12 give
            // 8, so the position and size arrays are never overrun.
            int size = labels.size() < bubblePositions.length ? labels.size() : bubblePositions.length;

            for (int i = 0; i < size; i++) {
                LabelBean labelBean = labels.get(i);

                BubbleView tag = new BubbleView(
                        context,
                        bubbleSizes[i],
                        bubbleSizes[i],
                        labelBean.getLabelName(),
                        unsetColor,
                        textColor,
                        strokeColor,
                        uncheckedStartColor,
                        uncheckedEndColor,
                        checkedStartColor,
                        checkedEndColor,
                        itemCheckedListener
                );

                // getCheckTagIds reads this tag back when it builds the comma-separated id list.
                tag.setTag(labelBean.getLabelId());

                // The box is the bubble's diameter in pixels, and the margins place its top-left
                // corner within the container.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, bubbleSizes[i]), DensityUtils2.dp2px(context, bubbleSizes[i]));

                layoutParams.leftMargin = DensityUtils2.dp2px(context, bubblePositions[i].x);
                layoutParams.topMargin = DensityUtils2.dp2px(context, bubblePositions[i].y);

                addView(tag, layoutParams);

                // 使用随机数控制动画时长
                long duration = (long) (2000 + random.nextInt(2000));  // 2 到 4 秒之间

                // Smaller bubbles grow and larger ones shrink: 48 maps to 1.3, while 62, 69, 76
                // and 78 map to 1.2. 80 also hits that branch first, 88 maps to 0.9, and 102 to
                // 0.8; sizes from 51 to 59 fall through to 0.8 as well.
                float endScale = bubbleSizes[i] <= 50 ? 1.3f : (bubbleSizes[i] <= 80 && bubbleSizes[i] >= 60 ? 1.2f : (bubbleSizes[i] <= 100 && bubbleSizes[i] >= 80 ? 0.9f : 0.8f));
                // The horizontal end is 0 and the vertical end is 40 to 119 px from
                // nextInt(80)+40; the same random value is passed as both durations.
                tag.animateScaleAndMove(duration, duration, 0, random.nextInt(80) + 40, endScale);  // 使用随机数控制动画时长
            }

        }
    }

    /**
     * Adds the eight default bubbles. Unlike those from layoutBubbles, they get no tag.
     */
    public void showDefaultBubbles() {
        // 护肤
        BubbleView tag2 = new BubbleView(
                context,
                skinCareSize,
                skinCareSize,
                "护肤",
                unsetColor,
                textColor,
                strokeColor,
                uncheckedStartColor,
                uncheckedEndColor,
                checkedStartColor,
                checkedEndColor,
                itemCheckedListener
        );

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, skinCareSize), DensityUtils2.dp2px(context, skinCareSize));
        lp2.leftMargin = DensityUtils2.dp2px(context, 85);
        lp2.topMargin = DensityUtils2.dp2px(context, 66);
        addView(tag2, lp2);

        // 启动漂浮动画
        tag2.startFloatingFor(defaultDuration-1000);

        // 美甲
        BubbleView tag3 = new BubbleView(
                context,
                nailSize,
                nailSize,
                "美甲",
                unsetColor,
                textColor,
                strokeColor,
                uncheckedStartColor,
                uncheckedEndColor,
                checkedStartColor,
                checkedEndColor,
                itemCheckedListener
        );


        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, nailSize), DensityUtils2.dp2px(context, nailSize));
        lp3.leftMargin = DensityUtils2.dp2px(context, 183);
        lp3.topMargin = DensityUtils2.dp2px(context, 60);
        addView(tag3, lp3);

        // 启动漂浮动画
        tag3.startFloatingFor(defaultDuration);

        // 医美
        BubbleView tag4 = new BubbleView(
                context,
                medicalBeautySize,
                medicalBeautySize,
                "医美",
                unsetColor,
                textColor,
                strokeColor,
                uncheckedStartColor,
                uncheckedEndColor,
                checkedStartColor,
                checkedEndColor,
                itemCheckedListener
        );

        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, medicalBeautySize), DensityUtils2.dp2px(context, medicalBeautySize));
        lp4.leftMargin = DensityUtils2.dp2px(context, 277);
        lp4.topMargin = DensityUtils2.dp2px(context, 106);
        addView(tag4, lp4);

        // 启动漂浮动画
        tag4.startFloatingFor(defaultDuration-2000);

        //穿搭
        BubbleView tag5 = new BubbleView(
                context,
                outfitSize,
                outfitSize,
                "穿搭",
                unsetColor,
                textColor,
                strokeColor,
                uncheckedStartColor,
                uncheckedEndColor,
                checkedStartColor,
                checkedEndColor,
                itemCheckedListener
        );

        FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, outfitSize), DensityUtils2.dp2px(context, outfitSize));
        lp5.leftMargin = DensityUtils2.dp2px(context, 19);
        lp5.topMargin = DensityUtils2.dp2px(context, 193);
        addView(tag5, lp5);

        // 启动漂浮动画
        tag5.animateScaleAndMove(5000, scaleDuration, 30, 0, 1.2f);
        // 化妆品
        BubbleView tag6 = new BubbleView(
                context,
                makeupSize,
                makeupSize,
                "化妆品",
                unsetColor,
                textColor,
                strokeColor,
                uncheckedStartColor,
                uncheckedEndColor,
                checkedStartColor,
                checkedEndColor,
                itemCheckedListener
        );

        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, makeupSize), DensityUtils2.dp2px(context, makeupSize));
        lp6.leftMargin = DensityUtils2.dp2px(context, 138);
        lp6.topMargin = DensityUtils2.dp2px(context, 153);
        addView(tag6, lp6);

        // 启动漂浮动画
        tag6.animateScaleAndMove(5000, scaleDuration, 0, 20, 0.9f);

        // 塑身
        BubbleView tag7 = new BubbleView(
                context,
                bodyShapeSize,
                bodyShapeSize,
                "塑身",
                unsetColor,
                textColor,
                strokeColor,
                uncheckedStartColor,
                uncheckedEndColor,
                checkedStartColor,
                checkedEndColor,
                itemCheckedListener
        );

        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, bodyShapeSize), DensityUtils2.dp2px(context, bodyShapeSize));
        lp7.leftMargin = DensityUtils2.dp2px(context, 267);
        lp7.topMargin = DensityUtils2.dp2px(context, 193);
        addView(tag7, lp7);

        // 启动漂浮动画
        tag7.startFloatingFor(defaultDuration);

        // 测评
        BubbleView tag8 = new BubbleView(
                context,
                reviewSize,
                reviewSize,
                "测评",
                unsetColor,
                textColor,
                strokeColor,
                uncheckedStartColor,
                uncheckedEndColor,
                checkedStartColor,
                checkedEndColor,
                itemCheckedListener
        );

        FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, reviewSize), DensityUtils2.dp2px(context, reviewSize));
        lp8.leftMargin = DensityUtils2.dp2px(context, 89);
        lp8.topMargin = DensityUtils2.dp2px(context, 274);
        addView(tag8, lp8);

        // 启动漂浮动画
        tag8.animateScaleAndMove(6000, scaleDuration, 0, 30, 1.f);

        // 妆容
        BubbleView tag9 = new BubbleView(
                context,
                dressingSize,
                dressingSize,
                "妆容",
                unsetColor,
                textColor,
                strokeColor,
                uncheckedStartColor,
                uncheckedEndColor,
                checkedStartColor,
                checkedEndColor,
                itemCheckedListener
        );

        FrameLayout.LayoutParams lp9 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, dressingSize), DensityUtils2.dp2px(context, dressingSize));
        lp9.leftMargin = DensityUtils2.dp2px(context, 218);
        lp9.topMargin = DensityUtils2.dp2px(context, 268);
        addView(tag9, lp9);

        // 启动漂浮动画
        tag9.animateScaleAndMove(7000, scaleDuration, 0, 35, 1.f);
    }
}
