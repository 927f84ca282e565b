package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.TextSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边索引栏：把各分组从上到下等高排开（图片分组画图，其余画字母），触摸时回调所在分组，
 * 并在按住期间显示浮动视图
 */
public class EasyRecyclerViewSidebar extends View {

    private final List<TextSection> sections = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect imageBounds = new Rect();
    private OnTouchSectionListener onTouchSectionListener;
    private View floatView;
    private int touchedIndex = -1;

    public EasyRecyclerViewSidebar(Context context) {
        this(context, null);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setSections(List<? extends TextSection> sections) {
        this.sections.clear();
        if (sections != null) {
            this.sections.addAll(sections);
        }
        invalidate();
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
        if (floatView != null) {
            floatView.setVisibility(INVISIBLE);
        }
    }

    public void setOnTouchSectionListener(OnTouchSectionListener onTouchSectionListener) {
        this.onTouchSectionListener = onTouchSectionListener;
    }

    private float sectionHeight() {
        int count = sections.size();
        return count == 0 ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = sectionHeight();
        float centerX = getWidth() / 2f;
        for (int i = 0; i < sections.size(); i++) {
            TextSection section = sections.get(i);
            float top = getPaddingTop() + height * i;
            if (section instanceof EasyImageSection) {
                EasyImageSection image = (EasyImageSection) section;
                Drawable drawable = image.drawable;
                if (drawable == null && image.imageType == EasyImageSection.TYPE_RESOURCE && image.resId != 0) {
                    drawable = ContextCompat.getDrawable(getContext(), image.resId);
                }
                if (drawable != null) {
                    int size = (int) Math.min(height, getWidth());
                    int left = (int) (centerX - size / 2f);
                    imageBounds.set(left, (int) top, left + size, (int) top + size);
                    drawable.setBounds(imageBounds);
                    drawable.draw(canvas);
                    continue;
                }
            }
            if (section.text != null) {
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                float baseline = top + height / 2f - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(section.text, centerX, baseline, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                if (floatView != null) {
                    floatView.setVisibility(VISIBLE);
                }
                touchSection(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (floatView != null) {
                    floatView.setVisibility(INVISIBLE);
                }
                touchedIndex = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void touchSection(float y) {
        float height = sectionHeight();
        if (height <= 0) {
            return;
        }
        int index = (int) ((y - getPaddingTop()) / height);
        index = Math.max(0, Math.min(sections.size() - 1, index));
        if (index == touchedIndex) {
            return;
        }
        touchedIndex = index;
        if (onTouchSectionListener == null) {
            return;
        }
        TextSection section = sections.get(index);
        if (section instanceof EasyImageSection) {
            onTouchSectionListener.onTouchImageSection(index, (EasyImageSection) section);
        } else {
            onTouchSectionListener.onTouchLetterSection(index, section);
        }
    }

    public interface OnTouchSectionListener {
        void onTouchImageSection(int sectionIndex, EasyImageSection imageSection);

        void onTouchLetterSection(int sectionIndex, TextSection letterSection);
    }
}
