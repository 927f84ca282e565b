package com.calsalio.basemodule.view.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.calsalio.basemodule.view.highlight.interfaces.HighLightInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: a mask over the anchor view with holes at the highlighted views and a tip layout
 * beside each. With enableNext the highlights are shown one at a time and next() steps through
 * them; otherwise all show at once.
 */
public class HighLight {

    private static final int DEFAULT_MASK_COLOR = 0xCC000000;

    private final Context mContext;
    private View mAnchor;
    private int mHighLightViewId = View.NO_ID;
    private final List<TargetInfo> mTargets = new ArrayList<TargetInfo>();
    private int mMaskColor = DEFAULT_MASK_COLOR;
    private boolean mAutoRemove = true;
    private boolean mIntercept = true;
    private boolean mShadow = true;
    private boolean mEnableNext;
    private int mPosition = -1;
    private HighLightView mHighLightView;
    private boolean mLayouted;

    private HighLightInterface.OnClickCallback mClickCallback;
    private HighLightInterface.OnLayoutCallback mLayoutCallback;
    private HighLightInterface.OnShowCallback mShowCallback;
    private HighLightInterface.OnRemoveCallback mRemoveCallback;
    private HighLightInterface.OnNextCallback mNextCallback;

    public HighLight(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            setAnchor(((Activity) context).findViewById(android.R.id.content));
        }
    }

    private void setAnchor(View anchor) {
        mAnchor = anchor;
        mLayouted = false;
        if (anchor == null) {
            return;
        }
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mLayouted = true;
                if (mLayoutCallback != null) {
                    mLayoutCallback.onLayouted();
                }
            }
        });
    }

    /**
     * 蒙层加到anchor上，并以highLightViewId作为蒙层的id
     */
    public HighLight anchor(View anchor, int highLightViewId) {
        mHighLightViewId = highLightViewId;
        setAnchor(anchor);
        return this;
    }

    public HighLight anchor(View anchor) {
        setAnchor(anchor);
        return this;
    }

    public HighLight maskColor(int maskColor) {
        mMaskColor = maskColor;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    /**
     * 蒙层是否拦截点击
     */
    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    /**
     * 高亮区域是否带柔和边缘
     */
    public HighLight shadow(boolean shadow) {
        mShadow = shadow;
        return this;
    }

    /**
     * 逐个显示高亮，由next()切换
     */
    public HighLight enableNext() {
        mEnableNext = true;
        return this;
    }

    public boolean isNext() {
        return mEnableNext;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        mClickCallback = callback;
        return this;
    }

    /**
     * 锚点已布局时立即回调
     */
    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        mLayoutCallback = callback;
        if (mLayouted && callback != null) {
            callback.onLayouted();
        }
        return this;
    }

    public HighLight setOnShowCallback(HighLightInterface.OnShowCallback callback) {
        mShowCallback = callback;
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback callback) {
        mRemoveCallback = callback;
        return this;
    }

    public HighLight setOnNextCallback(HighLightInterface.OnNextCallback callback) {
        mNextCallback = callback;
        return this;
    }

    /**
     * 添加一个高亮：view的位置挖空，decorLayoutId的提示布局按onPosCallback放置；
     * view还没有布局（宽高为0）或没有锚点时不添加，返回false
     */
    public boolean addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        if (view == null || mAnchor == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        TargetInfo info = new TargetInfo();
        info.view = view;
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        info.rect = locationIn(view, (ViewGroup) mAnchor);
        // 只取view落在锚点内的部分（用户看得到的），提示按它放置
        info.rect.intersect(0, 0, mAnchor.getWidth(), mAnchor.getHeight());
        info.marginInfo = new MarginInfo();
        if (onPosCallback != null) {
            onPosCallback.getPos(mAnchor.getWidth() - info.rect.right, mAnchor.getHeight() - info.rect.bottom,
                    info.rect, info.marginInfo);
        }
        mTargets.add(info);
        return true;
    }

    private static RectF locationIn(View view, ViewGroup parent) {
        int[] viewLoc = new int[2];
        int[] parentLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        parent.getLocationInWindow(parentLoc);
        float left = viewLoc[0] - parentLoc[0];
        float top = viewLoc[1] - parentLoc[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    public View getHightLightView() {
        return mHighLightView;
    }

    public boolean isShowing() {
        return mHighLightView != null && mHighLightView.getParent() != null;
    }

    public HighLight show() {
        if (mAnchor == null || mTargets.isEmpty()) {
            return this;
        }
        if (isShowing()) {
            mHighLightView.refresh();
            return this;
        }
        mHighLightView = new HighLightView(mContext);
        if (mHighLightViewId != View.NO_ID) {
            mHighLightView.setId(mHighLightViewId);
        }
        mPosition = mEnableNext ? 0 : -1;
        ViewGroup parent = (ViewGroup) mAnchor;
        parent.addView(mHighLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mHighLightView.refresh();
        if (mShowCallback != null) {
            mShowCallback.onShow();
        }
        return this;
    }

    /**
     * 显示下一个高亮，已是最后一个时移除蒙层
     */
    public HighLight next() {
        if (!isShowing()) {
            return this;
        }
        if (!mEnableNext || mPosition >= mTargets.size() - 1) {
            remove();
            return this;
        }
        mPosition++;
        mHighLightView.refresh();
        if (mNextCallback != null) {
            mNextCallback.onNext(mPosition);
        }
        return this;
    }

    public HighLight remove() {
        if (mHighLightView != null && mHighLightView.getParent() != null) {
            ((ViewGroup) mHighLightView.getParent()).removeView(mHighLightView);
            if (mRemoveCallback != null) {
                mRemoveCallback.onRemove();
            }
        }
        mHighLightView = null;
        mTargets.clear();
        mPosition = -1;
        return this;
    }

    private List<TargetInfo> currentTargets() {
        List<TargetInfo> list = new ArrayList<TargetInfo>();
        if (mPosition >= 0 && mPosition < mTargets.size()) {
            list.add(mTargets.get(mPosition));
        } else if (mPosition < 0) {
            list.addAll(mTargets);
        }
        return list;
    }

    /**
     * 提示布局相对高亮区域的外边距
     */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /**
     * 一个高亮：目标view、它在锚点中的位置和提示布局
     */
    public static class TargetInfo {
        public int layoutId = -1;
        public RectF rect;
        public MarginInfo marginInfo;
        public View view;
        public OnPosCallback onPosCallback;
        public LightShape lightShape;
    }

    /**
     * 计算提示布局的位置
     *
     * @param rightMargin  高亮区域右边到锚点右边的距离
     * @param bottomMargin 高亮区域底边到锚点底边的距离
     */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /**
     * 画出高亮的形状（在蒙层的bitmap上挖空）
     */
    public interface LightShape {
        void shape(Bitmap bitmap, TargetInfo info);
    }

    private class HighLightView extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap maskBitmap;
        private final List<MarginInfo> tips = new ArrayList<MarginInfo>();

        HighLightView(Context context) {
            super(context);
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setClickable(mIntercept);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickCallback != null) {
                        mClickCallback.onClick();
                    }
                    if (mAutoRemove && !mEnableNext) {
                        remove();
                    }
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            return mIntercept;
        }

        void refresh() {
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            tips.clear();
            for (TargetInfo info : currentTargets()) {
                if (info.layoutId <= 0) {
                    continue;
                }
                View tip = inflater.inflate(info.layoutId, this, false);
                addView(tip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tips.add(info.marginInfo);
            }
            maskBitmap = null;
            invalidate();
        }

        /**
         * 提示按边距放置：给了右/下边距时按右/下对齐，否则按左/上；
         * 超出蒙层的提示移回蒙层内，整个显示
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = right - left;
            int height = bottom - top;
            for (int i = 0; i < getChildCount(); i++) {
                View tip = getChildAt(i);
                MarginInfo m = tips.get(i);
                int w = tip.getMeasuredWidth();
                int h = tip.getMeasuredHeight();
                int x = m.rightMargin != 0 ? width - (int) m.rightMargin - w : (int) m.leftMargin;
                int y = m.bottomMargin != 0 ? height - (int) m.bottomMargin - h : (int) m.topMargin;
                x = Math.max(0, Math.min(x, width - w));
                y = Math.max(0, Math.min(y, height - h));
                tip.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            if (maskBitmap == null) {
                maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskBitmap);
                maskCanvas.drawColor(mMaskColor);
                clearPaint.setMaskFilter(mShadow ? new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID) : null);
                for (TargetInfo info : currentTargets()) {
                    if (info.lightShape != null) {
                        info.lightShape.shape(maskBitmap, info);
                    } else {
                        maskCanvas.drawRoundRect(info.rect, 6, 6, clearPaint);
                    }
                }
            }
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            maskBitmap = null;
        }
    }
}
