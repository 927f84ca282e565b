/*
 * Wraps PopupWindow with a builder that collects options, then creates, configures and shows a new
 * window next to an anchor view. show builds the window from the stored flags and dims the host
 * Activity through its window alpha. It then measures the content so it can compute where to place
 * it, and places it left of, above, right of or below the anchor. A dismiss listener resets the
 * Activity's alpha to 1. The builder keeps the window from the last show call, so isShowing and
 * dismiss act on that one; each new show replaces it.
 */
package com.calsalio.sleep.dolphin.component.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calsalio.log.Logc;

/**
 * <p>
 * 通过构造器传递参数来创建PopupWindow
 * </p>
 */
public class PopupDialog extends PopupWindow {


    public PopupDialog(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }


    public static class PopupBuilder {

        /**
         * Placement modes read by show; any other value falls through to the default, which drops
         * the popup below the anchor like MODE_BELOW.
         */
        public static final int MODE_LEFT = 1;
        public static final int MODE_ABOVE = 2;
        public static final int MODE_RIGHT = 3;
        public static final int MODE_BELOW = 4;

        /**
         * Cast to Activity by setWindowAlpha, so it must be an Activity by the time show runs.
         */
        private Context context;
        /**
         * Window created by the last show call; null until then, and left unchanged when show
         * returns early.
         */
        private PopupDialog popupWindow;
        /**
         * Each flag makes that dimension of the popup MATCH_PARENT instead of WRAP_CONTENT.
         */
        private boolean fullWidth = false;
        private boolean fullHeight = false;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private boolean touchable = true;
        private boolean clippingEnabled = true;


        private View contentView;

        /**
         * Zero unless setAnimationStyle2 sets it; passed straight to
         * PopupWindow.setAnimationStyle.
         */
        private int animationStyle;
        private int showMode = MODE_BELOW;
        private int offsetX = 0;
        private int offsetY = 0;
        /**
         * Alpha applied to the host Activity window while the popup is up; 1.0 also clears
         * FLAG_DIM_BEHIND, and any other value adds it.
         */
        private float alpha = 1.0f;

        /**
         * When null, show uses a transparent ColorDrawable instead.
         */
        private Drawable backgroundDrawable;


        public PopupBuilder(Context context) {
            this.context = context;
        }


        public PopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupBuilder setFullHeight(boolean fullHeight) {
            this.fullHeight = fullHeight;
            return this;
        }

        public PopupBuilder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupBuilder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public PopupBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public PopupBuilder setShowMode(int showMode) {
            this.showMode = showMode;
            return this;
        }

        public PopupBuilder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public PopupBuilder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public PopupBuilder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public boolean isShowing() {
            return popupWindow != null && popupWindow.isShowing();
        }

        public PopupBuilder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public PopupDialog show(View anchorView) {
            // With no content, no window is built and nothing is dimmed; the previous window, or
            // null, is returned.
            if (contentView == null) {
                return popupWindow;
            }
            popupWindow = new PopupDialog(contentView, fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
            popupWindow.setAnimationStyle(animationStyle);
            popupWindow.setOutsideTouchable(outsideTouchable);
            popupWindow.setTouchable(touchable);
            popupWindow.setClippingEnabled(clippingEnabled);
            if (backgroundDrawable != null) {
                popupWindow.setBackgroundDrawable(backgroundDrawable);
            } else {
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Dims the host before showing; the DismissListener set next puts the alpha back to
            // 1.0.
            setWindowAlpha(alpha);
            popupWindow.setOnDismissListener(new DismissListener());
            // The left and above placements need the content's size before it has been laid out,
            // so it is measured here first.
            measureView(contentView);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            Logc.i("CommonPopupWindow:X:" + location[0] + "Y:" + location[1] + "Height:" + contentView.getMeasuredHeight() + "Width:" + contentView.getMeasuredWidth());
            switch (showMode) {
                case MODE_LEFT://左边
                    // Left: the popup's right edge meets the anchor's left edge. For example,
                    // anchor x 300 and content width 120 give x 180, at the anchor's top y.
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - contentView.getMeasuredWidth() + offsetX, location[1] + offsetY);
                    break;
                case MODE_ABOVE://上边
                    // Above: the popup's bottom meets the anchor's top. For example, anchor y 800
                    // and content height 200 give y 600.
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + offsetX, location[1] - contentView.getMeasuredHeight() + offsetY);
                    break;
                case MODE_BELOW://下边
                    popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
                    break;
                case MODE_RIGHT://右边
                    // Right: the popup starts at the anchor's right edge. For example, x 300 plus
                    // an anchor width of 100 gives 400.
                    int offset = location[0] + anchorView.getWidth();
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, offset + offsetX, location[1] + offsetY);
                    break;
                default:
                    popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
                    break;
            }
            return popupWindow;
        }

        public PopupBuilder setAnimationStyle2(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }


        public PopupBuilder setClippingEnabled(boolean enabled) {
            this.clippingEnabled = enabled;
            return this;
        }


        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }


        /**
         * Changes the whole Activity window, not the popup. It is called with the builder's alpha
         * from show and with 1.0 from the dismiss listener.
         */
        private void setWindowAlpha(float alpha) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            if (alpha == 1.0f) {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            ((Activity) context).getWindow().setAttributes(lp);
        }


        /**
         * 设置蒙版的监听Dismiss蒙版消失
         */
        class DismissListener implements PopupWindow.OnDismissListener {

            @Override
            public void onDismiss() {
                PopupBuilder.this.setWindowAlpha(1.0f);
            }
        }

    }


    /**
     * Measures a view that has no parent yet. Missing layout params count as MATCH_PARENT width
     * and WRAP_CONTENT height. getChildMeasureSpec with a zero spec and zero padding gives an
     * exact spec for a fixed pixel width, and UNSPECIFIED for MATCH_PARENT or WRAP_CONTENT, so the
     * view takes its natural width. A positive height is measured exactly; any other height is
     * unspecified.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int mWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int mHeightSpec;
        int lpHeight = lp.height;
        if (lpHeight > 0) {
            mHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            mHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(mWidthSpec,
                mHeightSpec);
    }


}
