/*
 * Draws a toggle switch made of a track and a thumb, and moves the thumb by drag, tap or
 * animation. Each of the four appearance attributes may be an image or a color. Colors are drawn
 * as a stroked line track and a circle thumb, while images are stretched or placed at their own
 * size. onMeasure sizes the view, derives the thumb radius and sets the resting offset thumbX for
 * the current state. onTouchEvent drags and snaps the thumb, and animateSwitch commits the new
 * state and starts a Scroller that computeScroll reads on each frame.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class CommonSwitchView extends View implements View.OnClickListener {
    /**
     * How far the ends of the color track sit in from the view edges, in pixels.
     */
    private final int defaultPadding = 10;
    /**
     * Serves as the stroke width of both paints, the gap between thumb and view edge in the
     * radius, and the tap threshold in onTouchEvent.
     */
    private final int defaultMargin = 10;
    /**
     * Height used for wrap_content or unspecified height when no track drawable applies to the
     * current state.
     */
    private final int defaultHeight = 120;
    private Paint trackPaint, thumbPaint;
    private Scroller scroller;
    private Path offPath, onPath;

    private boolean switchOn = false; // 默认初始状态

    private boolean enabled = true;
    private int radius;// 滑块半径
    /**
     * thumbX is the thumb's left offset; the circle center is at viewHeight / 2 + thumbX.
     * touchStartPos keeps the thumbX from the start of a gesture, and drags are added to it.
     */
    private int thumbX, touchStartPos;// 当前X位置

    private int viewWidth, viewHeight;

    private Drawable offDrawable, onDrawable, slideOnDrawable, slideOffDrawable;
    private int offColor, onColor;// 关闭后的颜色,打开后的颜色
    private int slideOnColor, slideOffColor;

    private float downX, downY;

    public CommonSwitchView(Context context) {
        this(context, null);
    }

    public CommonSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Without attributes, as when the view is built from code, all drawables stay null and the
        // four colors keep their default 0, which is fully transparent.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.common_switch_view, defStyle, 0);
            offDrawable = typedArray.getDrawable(R.styleable.common_switch_view_common_switch_off);
            onDrawable = typedArray.getDrawable(R.styleable.common_switch_view_common_switch_on);
            slideOnDrawable = typedArray.getDrawable(R.styleable.common_switch_view_common_switch_slide_on);
            slideOffDrawable = typedArray.getDrawable(R.styleable.common_switch_view_common_switch_slide_off);

            // A plain color resolves to a ColorDrawable, which is dropped here so that the color
            // is drawn as a line or circle. A missing attribute also falls back to a default
            // color.
            if (offDrawable == null || offDrawable.getClass() == ColorDrawable.class) {
                offDrawable = null;
                offColor = typedArray.getColor(R.styleable.common_switch_view_common_switch_off, getResources().getColor(R.color.color5));
            }
            if (onDrawable == null || onDrawable.getClass() == ColorDrawable.class) {
                onDrawable = null;
                onColor = typedArray.getColor(R.styleable.common_switch_view_common_switch_on,
                        getResources().getColor(R.color.progress_progress_color));
            }
            if (slideOnDrawable == null || slideOnDrawable.getClass() == ColorDrawable.class) {
                slideOnDrawable = null;
                slideOnColor = typedArray.getColor(R.styleable.common_switch_view_common_switch_slide_on,
                        getResources().getColor(R.color.color6));
            }
            if (slideOffDrawable == null || slideOffDrawable.getClass() == ColorDrawable.class) {
                slideOffDrawable = null;
                slideOffColor = typedArray.getColor(R.styleable.common_switch_view_common_switch_slide_off,
                        getResources().getColor(R.color.color3));
            }

            typedArray.recycle();
        }

        scroller = new Scroller(context);
        trackPaint = new Paint();
        thumbPaint = new Paint();
        offPath = new Path();
        onPath = new Path();
        // When thumbPaint uses STROKE style, this width is the thickness of the ring the thumb is
        // drawn as.
        thumbPaint.setStrokeWidth(defaultMargin);
        trackPaint.setStrokeWidth(defaultMargin);
        trackPaint.setAntiAlias(true);
        thumbPaint.setAntiAlias(true);
        updatePaints();
        // Registering a listener makes the view clickable, so View.onTouchEvent returns true for
        // ACTION_DOWN and the view keeps getting the MOVE and UP events it needs.
        setOnClickListener(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller animates the thumb center, so subtracting half the height turns its x
            // back into the left offset that onDraw uses.
            thumbX = scroller.getCurrX() - (viewHeight / 2);
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The color track is two overlapping lines at mid height: the full off line, then the on
        // line from the same start, growing with thumbX up to the same end. For example, width 300
        // and height 120 give radius 50 and a track from 110 to 190, and thumbX 40 draws the on
        // line from 110 to 150.
        if (offDrawable == null) {
            offPath.reset();
            offPath.moveTo(defaultPadding + radius * 2, viewHeight / 2);
            trackPaint.setColor(offColor);
            offPath.lineTo(viewWidth - radius * 2 - defaultPadding, viewHeight / 2);
            canvas.drawPath(offPath, trackPaint);
        } else {
            // An image track is stretched over the whole view, and only the one for the current
            // state is drawn.
            if (switchOn == false) {
                offDrawable.setBounds(0, 0, viewWidth, viewHeight);
                offDrawable.draw(canvas);
            }
        }

        if (onDrawable == null) {
            onPath.reset();
            onPath.moveTo(defaultPadding + radius * 2, viewHeight / 2);
            trackPaint.setColor(onColor);
            onPath.lineTo(Math.min(defaultPadding + radius * 2 + thumbX, viewWidth - radius * 2 - defaultPadding), viewHeight / 2);
            canvas.drawPath(onPath, trackPaint);
        } else {
            if (switchOn == true) {
                onDrawable.setBounds(0, 0, viewWidth, viewHeight);
                onDrawable.draw(canvas);
            }
        }

        // The thumb is either a circle of the computed radius around the thumb center, or a state
        // drawable placed at thumbX with its intrinsic size from the top edge.
        if (switchOn == false) {
            if (slideOffDrawable == null) {
                canvas.drawCircle(viewHeight / 2 + thumbX, viewHeight / 2, radius, thumbPaint);
            } else {
                slideOffDrawable.setBounds(thumbX, 0, thumbX + slideOffDrawable.getIntrinsicWidth(), slideOffDrawable.getIntrinsicHeight());
                slideOffDrawable.draw(canvas);
            }
        } else {
            if (slideOnDrawable == null) {
                canvas.drawCircle(viewHeight / 2 + thumbX, viewHeight / 2, radius, thumbPaint);
            } else {
                slideOnDrawable.setBounds(thumbX, 0, thumbX + slideOnDrawable.getIntrinsicWidth(), slideOnDrawable.getIntrinsicHeight());
                slideOnDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredWidth;
        int measuredHeight;

        // For wrap_content or unspecified width, the drawable for the current state sets the
        // width, capped by the spec. With no such drawable, the full spec width is used.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                if (switchOn && onDrawable != null) {
                    measuredWidth = Math.min(specWidth, onDrawable.getIntrinsicWidth());
                } else if (!switchOn && offDrawable != null) {
                    measuredWidth = Math.min(specWidth, offDrawable.getIntrinsicWidth());
                } else {
                    measuredWidth = specWidth;
                }
                break;
            case MeasureSpec.EXACTLY:
            default:
                measuredWidth = specWidth;
                break;

        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                if (switchOn && onDrawable != null) {
                    measuredHeight = Math.min(specHeight, onDrawable.getIntrinsicHeight());
                } else if (!switchOn && offDrawable != null) {
                    measuredHeight = Math.min(specHeight, offDrawable.getIntrinsicHeight());
                } else {
                    // The default height is used as is, even when an AT_MOST limit is smaller.
                    measuredHeight = defaultHeight;
                }
                break;
            case MeasureSpec.EXACTLY:
            default:
                measuredHeight = specHeight;
                break;
        }

        viewWidth = measuredWidth;
        viewHeight = measuredHeight;

        // The thumb fills the height less defaultMargin on each side; a height of 120 gives radius
        // 50.
        radius = measuredHeight / 2 - defaultMargin;
        // The thumb rests at the end of the current state; a running switch animation moves it on
        // in computeScroll.
        thumbX = switchOn ? viewWidth - viewHeight : 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The computed size replaces the default measurement, which takes the whole spec for
        // wrap_content, so the view is as large as what it draws.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled switch still returns true and so consumes the whole gesture, but its thumb
        // never moves.
        if (!isEnabled()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX(); // 按下屏幕时的X坐标
                downY = event.getY(); // 按下屏幕时的Y坐标
                touchStartPos = thumbX;
                break;
            case MotionEvent.ACTION_UP:
                // Less than 10 pixels of horizontal travel counts as a tap and flips the state,
                // wherever the thumb is.
                if (Math.abs(event.getX() - downX) < defaultMargin) { // 在可控范围认为是点击
                    animateSwitch(!switchOn);
                    break;
                }
                // The release point becomes a thumb offset clamped to the range 0 to viewWidth -
                // viewHeight.
                thumbX = (int) (event.getX() - downX) + touchStartPos;
                if (thumbX < 0) {
                    thumbX = 0;
                } else if (thumbX > viewWidth - viewHeight) {
                    thumbX = viewWidth - viewHeight;
                }
                // The two inner branches on each side give the same result: the switch ends off
                // when the thumb is left of the middle and on otherwise. For example, width 300
                // and height 120 give a range of 0 to 180 and a middle of 90, so releasing at
                // thumbX 100 turns it on.
                if (thumbX < ((viewWidth - viewHeight) / 2)) {// 当前位置小于中间值
                    if (switchOn == false) {
                        animateSwitch(switchOn);
                    } else {
                        animateSwitch(!switchOn);
                    }
                } else {
                    if (switchOn == false) {
                        animateSwitch(!switchOn);
                    } else {
                        animateSwitch(switchOn);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                thumbX = (int) (event.getX() - downX) + touchStartPos;
                if (thumbX < 0) {
                    thumbX = 0;
                } else if (thumbX > viewWidth - viewHeight) {
                    thumbX = viewWidth - viewHeight;
                }
                // Redraws during the drag without changing switchOn; the state is decided only on
                // release or cancel.
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps the same way as a release, using the last reported x,
                // but without the tap check.
                thumbX = (int) (event.getX() - downX) + touchStartPos;
                if (thumbX < 0) {
                    thumbX = 0;
                } else if (thumbX > viewWidth - viewHeight) {
                    thumbX = viewWidth - viewHeight;
                }
                if (thumbX < ((viewWidth - viewHeight) / 2)) {// 当前位置小于中间值
                    if (switchOn == false) {
                        animateSwitch(switchOn);
                    } else {
                        animateSwitch(!switchOn);
                    }
                } else {
                    if (switchOn == false) {
                        animateSwitch(!switchOn);
                    } else {
                        animateSwitch(switchOn);
                    }
                }

                break;
        }

        // Lets View handle press state and click dispatch after the switch logic has run.
        return super.onTouchEvent(event);
    }

    /**
     * 设置启动状态
     */
    public void setmIsSwitchOn(boolean mIsSwitchOn) {
        // Changes the state at once with no animation; the thumb jumps to its new place when the
        // requested layout reruns onMeasure.
        this.switchOn = mIsSwitchOn;
        updatePaints();
        // onMeasure sizes the view and places the thumb for the new state.
        requestLayout();
        invalidate();
    }

    /**
     * 变换开关
     */
    private void animateSwitch(boolean isOn) {
        // The state is committed before animating, so the paints and the next onMeasure already
        // match the target while the scroller moves the thumb from where it was.
        setmIsSwitchOn(isOn);
        // Read before the requested layout runs, thumbX still holds the thumb's current position,
        // which is where the scroll starts.
        touchStartPos = thumbX;
        if (switchOn) {
            // Moves the thumb center over 300 ms to the end for the new state: viewWidth -
            // viewHeight / 2 when on, viewHeight / 2 when off. For example, width 300, height 120
            // and thumbX 100 turning on starts at 160 and moves 80 to 240, which computeScroll
            // maps back to thumbX 180.
            scroller.startScroll(viewHeight / 2 + thumbX, 0, viewWidth - viewHeight - thumbX, 0, 300);
        } else {
            scroller.startScroll(viewHeight / 2 + thumbX, 0, -thumbX, 0, 300);
        }
        invalidate();
    }

    /**
     * update各种paint
     */
    private void updatePaints() {
        // When the switch is off and both tracks are color lines, the thumb is an outlined ring;
        // in every other case it is filled. onDraw sets the track color again before each line, so
        // the track color set here is replaced at draw time.
        if (switchOn == false) {
            trackPaint.setColor(offColor);
            thumbPaint.setColor(slideOffColor);
            trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (offDrawable == null && onDrawable == null) {
                thumbPaint.setStyle(Paint.Style.STROKE);
            } else {
                thumbPaint.setStyle(Paint.Style.FILL);
            }
        } else {
            trackPaint.setColor(onColor);
            thumbPaint.setColor(slideOnColor);
            trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            thumbPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
