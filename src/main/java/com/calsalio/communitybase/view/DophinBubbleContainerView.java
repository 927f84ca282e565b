/*
 * Lays out up to eight white-text bubbles, either from server labels or from eight fixed default
 * topics, and relies on the base class for label loading and check handling. layoutBubbles matches
 * the other container: label i gets bubbleSizes[i] and bubblePositions[i], its id as tag, and a
 * random scale-and-move animation. The bubbles use BubbleView's short constructor, so they keep
 * its default ring color, a transparent unchecked fill and one fixed checked fill.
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

public class DophinBubbleContainerView extends BaseContainerView {

    public DophinBubbleContainerView(@NonNull Context context) {
        super(context);
    }

    public DophinBubbleContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void layoutBubbles() {
        Random random = new Random();

        if (labels != null) {
            // Capped at the eight slots in bubblePositions, so 10 labels produce 8 bubbles.
            int size = labels.size() < bubblePositions.length ? labels.size() : bubblePositions.length;

            for (int i = 0; i < size; i++) {
                LabelBean labelBean = labels.get(i);

                // The short constructor reuses Color.WHITE for unchecked text as well, so the text
                // stays white in both states.
                BubbleView tag = new BubbleView(
                        context,
                        bubbleSizes[i],
                        bubbleSizes[i],
                        labelBean.getLabelName(),
                        Color.WHITE,
                        itemCheckedListener
                );

                tag.setTag(labelBean.getLabelId());

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, bubbleSizes[i]), DensityUtils2.dp2px(context, bubbleSizes[i]));

                layoutParams.leftMargin = DensityUtils2.dp2px(context, bubblePositions[i].x);
                layoutParams.topMargin = DensityUtils2.dp2px(context, bubblePositions[i].y);

                addView(tag, layoutParams);

                // 使用随机数控制动画时长
                long duration = (long) (2000 + random.nextInt(2000));  // 2 到 4 秒之间

                // Same mapping as the other container: 48 gives 1.3, 62 to 80 give 1.2, 88 gives
                // 0.9 and 102 gives 0.8.
                float endScale = bubbleSizes[i] <= 50 ? 1.3f : (bubbleSizes[i] <= 80 && bubbleSizes[i] >= 60 ? 1.2f : (bubbleSizes[i] <= 100 && bubbleSizes[i] >= 80 ? 0.9f : 0.8f));
                // The vertical end is 40 to 79 px, from nextInt(40)+40.
                tag.animateScaleAndMove(duration, duration, 0, random.nextInt(40) + 40, endScale);  // 使用随机数控制动画时长
            }

        }
    }


    /**
     * Adds eight bubbles with fixed texts and dp margins that do not come from bubblePositions;
     * all are 57 dp except one of 76 dp, and none gets a tag.
     */
    public void showDefaultBubbles() {

        BubbleView tag = new BubbleView(context, 57, 57, "瑜伽", Color.WHITE, itemCheckedListener);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, 57), DensityUtils2.dp2px(context, 57));
        lp.leftMargin = DensityUtils2.dp2px(context, 0);
        lp.topMargin = DensityUtils2.dp2px(context, 0);
        addView(tag, lp);

        // 启动漂浮动画
        tag.startFloatingFor(2000);

        BubbleView tag2 = new BubbleView(context, 57, 57, "好书", Color.WHITE, itemCheckedListener);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, 57), DensityUtils2.dp2px(context, 57));
        lp2.leftMargin = DensityUtils2.dp2px(context, 102);
        lp2.topMargin = DensityUtils2.dp2px(context, 11);
        addView(tag2, lp2);

        // 启动漂浮动画
        tag2.startFloatingFor(3000);

        BubbleView tag3 = new BubbleView(context, 57, 57, "母婴", Color.WHITE, itemCheckedListener);

        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, 57), DensityUtils2.dp2px(context, 57));
        lp3.leftMargin = DensityUtils2.dp2px(context, 217);
        lp3.topMargin = DensityUtils2.dp2px(context, 15);
        addView(tag3, lp3);

        // 启动漂浮动画
        tag3.startFloatingFor(2000);

        BubbleView tag4 = new BubbleView(context, 57, 57, "故事", Color.WHITE, itemCheckedListener);

        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, 57), DensityUtils2.dp2px(context, 57));
        lp4.leftMargin = DensityUtils2.dp2px(context, 39);
        lp4.topMargin = DensityUtils2.dp2px(context, 88);
        addView(tag4, lp4);

        // 启动漂浮动画
        tag4.startFloatingFor(3000);

        BubbleView tag5 = new BubbleView(context, 57, 57, "冥想", Color.WHITE, itemCheckedListener);

        FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, 57), DensityUtils2.dp2px(context, 57));
        lp5.leftMargin = DensityUtils2.dp2px(context, 177);
        lp5.topMargin = DensityUtils2.dp2px(context, 82);
        addView(tag5, lp5);

        // 启动漂浮动画
        tag5.startFloatingFor(2000);

        BubbleView tag6 = new BubbleView(context, 57, 57, "乐活", Color.WHITE, itemCheckedListener);

        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, 57), DensityUtils2.dp2px(context, 57));
        lp6.leftMargin = DensityUtils2.dp2px(context, 0);
        lp6.topMargin = DensityUtils2.dp2px(context, 175);
        addView(tag6, lp6);

        // 启动漂浮动画
        tag6.startFloatingFor(3000);

        BubbleView tag7 = new BubbleView(context, 76, 76, "睡眠知识", Color.WHITE, itemCheckedListener);

        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, 76), DensityUtils2.dp2px(context, 76));
        lp7.leftMargin = DensityUtils2.dp2px(context, 101);
        lp7.topMargin = DensityUtils2.dp2px(context, 152);
        addView(tag7, lp7);

        // 启动漂浮动画
        tag7.startFloatingFor(2000);

        BubbleView tag8 = new BubbleView(context, 57, 57, "助眠", Color.WHITE, itemCheckedListener);

        FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(DensityUtils2.dp2px(context, 57), DensityUtils2.dp2px(context, 57));
        lp8.leftMargin = DensityUtils2.dp2px(context, 216);
        lp8.topMargin = DensityUtils2.dp2px(context, 198);
        addView(tag8, lp8);

        // 启动漂浮动画
        tag8.startFloatingFor(3000);
    }
}
