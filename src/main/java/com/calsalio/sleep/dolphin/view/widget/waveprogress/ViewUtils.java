/*
 * Static helpers for custom views: measuring against a MeasureSpec, building a format pattern,
 * reversing an array in place and reading text height from a Paint.
 */
package com.calsalio.sleep.dolphin.view.widget.waveprogress;

import android.graphics.Paint;
import android.view.View;

public class ViewUtils {

    public static int measureSize(int measureSpec, int defaultSize){
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the spec size, AT_MOST caps the default by it (default 200, spec 150 gives
        // 150), and UNSPECIFIED returns the default.
        return mode == View.MeasureSpec.EXACTLY ? size :
                mode == View.MeasureSpec.AT_MOST ? Math.min(defaultSize, size) : defaultSize;
    }


    public static String floatFormat(int precision){
        // Precision 2 yields "%.2f", for use with String.format.
        return "%."+ precision + "f";
    }

    /**
     *     算法实现：
     *     将头指针指向数组的最低地址；
     *     将尾指针指向数组的最高地址；
     *     首尾元素交换；
     *     头指针增1，尾指针减1；
     *     如果头指针仍然在尾指针的上方，转到第（3）步；
     *     结束。（直到指针为同一个，即交换到中间）
     *     所有交换完毕之后，整个数组就反转过来了。
     * @param array
     * @param <T>
     */
    public static <T> T[] reverseArray(T[] array){
        if (array == null) return null;
        T temp;
        int length = array.length;
        // 交换,直到交换到中心
        for (int i = 0; i < (length / 2); i++) {
            temp = array[i];
            array[i] = array[length - i - 1];
            array[length - i - 1] = temp;
        }
        // The same array is swapped in place and returned; length 5 swaps 0 with 4 and 1 with 3,
        // leaving the middle element.
        return array;
    }


    public static float getTextHeight(Paint paint){
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
       return Math.abs(fontMetrics.ascent) - fontMetrics.descent;
    }
}
