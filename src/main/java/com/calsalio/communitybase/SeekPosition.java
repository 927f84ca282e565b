/*
 * Holds an offset and an optional line index, both fixed at construction and only readable
 * afterwards.
 */
package com.calsalio.communitybase;

/**
 * SeekPosition
 */
public class SeekPosition {
    private long offset;
    private int lineIndex;

    public SeekPosition(long offset) {
        // A line index of -1 marks that no line index was recorded.
        this(offset, -1);
    }

    /**
     * @return 记录lineIndex目的是为了解决drawerSlider取到的根据an_timestamp和chunk排序的ecg取到的数据123
     * 不是按照时间去排序的
     * eg:
     * hettime  chunk  an_timestamp
     * 1         8       12345
     * 2         8       123344
     * 2         7       123345  --
     * 3         8       123346
     * 4         8       123347
     * 8         8       123360
     * 7         7       123361  -小
     * 9         8       123362
     * 10        7       123363  -小
     * 也就是说, 当后面遇到和前面相同hexTime时候,就读取lineIndex之后的记录
     */
    public int getLineIndex() {
        return lineIndex;
    }

    /**
     * This is the offset exactly as given to the constructor; nothing here checks it for negative
     * values.
     */
    public long getOffset() {
        return offset;
    }

    public SeekPosition(long offset, int lineIndex) {
        this.offset = offset;
        this.lineIndex = lineIndex;
    }
}
