/*
 * Tracks scroll, zoom, drag state and a position along a content extent for one page.
 * setCurrentPosition saves the old position before replacing it and then calls the
 * onPositionChanged hook, and the crossing and moving checks compare those two positions. Zoom and
 * scaledSize are kept in step: setZoom and setContentSize recompute scaledSize from zoom, while
 * setScaledSize recomputes zoom. A drag begins with startDrag, which sets the anchor and last
 * touch, and dragTo turns each new point into a delta for dragBy.
 */
package com.calsalio.communitybase;

import android.graphics.PointF;

/**
 * 维护某一个页面的属性和状态
 */
public class PageState {
    public static final int NONE = 0;

    /**
     * Derived as zoom times contentSize, except when setScaledSize sets it directly.
     */
    protected int scaledSize = 0;
    private float scrollX;
    private float scrollY;
    private float zoom;
    private float maxZoom;
    private int contentSize; //内容尺寸
    private boolean dragging; //拖动
    private int anchorPosition;
    private PointF lastTouch = new PointF();
    private int fixedSize = -1; //小于0时使用内容尺寸
    private int currentPosition = 0; //当前位置
    private int previousPosition = 0;
    private int markPosition = 0;


    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * contentSize starts at 0, so scaledSize stays 0 until setContentSize runs.
     */
    public PageState() {
        zoom = 1.2f;
        maxZoom = 1.7f;
        dragging = false;
        anchorPosition = NONE;
        fixedSize = -1;
        markPosition = 0;
    }

    /**
     * Only the deltas are used, and scroll is replaced rather than added to; for example dy 34
     * with maxZoom 1.7 gives scrollY 20.
     */
    protected void dragBy(float startX, float startY, float dx, float dy) {
        setScroll(dx, dy / maxZoom);
    }

    protected void setScroll(float x, float y) {
        scrollX = x;
        scrollY = y;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setScaledSize(int scaledSize) {
        // Inverse of setZoom: content 1000 and scaled 800 give zoom 0.8. This is float division,
        // so a contentSize of 0 yields Infinity or NaN instead of throwing.
        zoom = scaledSize * 1.0f / contentSize;
        this.scaledSize = scaledSize;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public int getEffectiveSize() {
        if (fixedSize < 0) {
            return contentSize;
        } else {
            return fixedSize;
        }
    }


    public int getScaledSize() {
        return scaledSize;
    }

    public float getScrollX() {
        return scrollX;
    }

    public float getScrollY() {
        return scrollY;
    }

    public float getZoom() {
        return zoom;
    }

    public float getMaxZoom() {
        return this.maxZoom;
    }

    public boolean isAtStart() {
        return this.currentPosition == 0;
    }

    /**
     * Measured against scaledSize, while isPastEnd uses the effective size; zoom 1.2 on content
     * 1000 puts this end at 1200.
     */
    public boolean isAtScaledEnd() {
        return this.currentPosition >= getScaledSize();
    }

    public boolean isPastStart() {
        return this.currentPosition > 0;
    }

    public boolean isMovingIn() {
        // True only for the step that leaves position 0 for a positive one.
        return this.previousPosition == 0 &&
                isPastStart();
    }

    public boolean isMovingOut() {
        return this.previousPosition != 0 &&
                isAtStart();
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public void endDrag() {
        this.dragging = false;
    }

    public void saveMark() {
        this.markPosition = this.currentPosition;
    }

    /**
     * Uses >= so positions beyond the mark also count.
     */
    public boolean isAtMark() {
        return this.currentPosition >= this.markPosition;
    }

    protected void updateScaledSize() {
        // The cast truncates: zoom 1.2 on content 1001 gives 1201.2, stored as 1201.
        this.scaledSize = (int) (zoom * contentSize);
    }

    public boolean isPastEnd() {
        return this.currentPosition > getEffectiveSize();
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        this.scaledSize = (int) (this.contentSize * zoom);
    }

    public void startDrag(float startX, float startY) {
        this.dragging = true;
        // hasMoved later compares the position against this anchor.
        this.anchorPosition = this.currentPosition;
        this.lastTouch.set(startX, startY);
    }

    public void setFixedSize(int fixedSize) {
        if (this.fixedSize != fixedSize) {
            this.fixedSize = fixedSize;
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public float getPreviousProgress() {
        // Empty content returns 0 instead of NaN; previous position 250 of 1000 gives 0.25.
        if (contentSize == 0) {
            return 0;
        }
        return previousPosition * 1.0f / contentSize;
    }

    /**
     * Copies only the positions and content size; zoom, scroll, scaledSize, drag state and
     * fixedSize stay as they were, so scaledSize may no longer match the new content size.
     */
    public void copyFrom(PageState src) {
        this.currentPosition = src.currentPosition;
        this.previousPosition = src.previousPosition;
        this.contentSize = src.contentSize;
    }

    public final void dragTo(float x, float y) {
        // lastTouch must be set by startDrag first, or the first delta is measured from (0, 0).
        dragBy(x, y, x - this.lastTouch.x, y - this.lastTouch.y);
        this.lastTouch.set(x, y);
    }

    /**
     * 设置内容尺寸并按当前缩放更新缩放尺寸
     *
     * @param contentSize size of the content
     */
    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
        this.updateScaledSize();
    }

    public float getProgress() {
        if (contentSize == 0) {
            return 0;
        }
        return this.currentPosition * 1.0f / contentSize;
    }

    /**
     * Setting the same position twice makes both positions equal, so the crossing and moving
     * checks then return false.
     */
    public final void setCurrentPosition(int currentPosition) {
        previousPosition = this.currentPosition;
        this.currentPosition = currentPosition;
        onPositionChanged(this.currentPosition, previousPosition);
    }

    protected void onPositionChanged(int newPosition, int oldPosition) {
    }

    public boolean crossedEnd() {
        // True only on the step that reaches contentSize from below, such as 990 to 1000 with
        // content 1000.
        return this.previousPosition < contentSize && this.currentPosition >= contentSize;
    }


    public boolean crossedScaledEnd() {
        return  this.previousPosition < getScaledSize() && this.currentPosition >= getScaledSize();
    }

    public boolean hasMoved() {
        return currentPosition != anchorPosition;
    }

    public boolean isAtPosition(int pos) {
        return currentPosition == pos;
    }

    public boolean isNegative(int pos) {
        return pos < 0;
    }
}
