/*
 * Carries an array of image URLs on top of the base share bean, with equals and hashCode joining
 * the base class's comparison to an element-wise array comparison.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

import java.util.Arrays;

public class CommonSharePicText extends CommonShareBaseBean {
    /**
     * Stored and returned by reference, so later edits to the array change this bean's equality
     * and hash.
     */
    private String[] imgUrls;
    public CommonSharePicText(CommonSharePlatform pt) {
        super(pt);
    }

    public CommonSharePicText() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CommonSharePicText.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommonSharePicText picText = (CommonSharePicText) o;

        // Compares elements in order; two null arrays match, but a null array and an empty one do
        // not.
        return Arrays.equals(imgUrls, picText.imgUrls);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null array hashes to 0, in line with Arrays.equals.
        result = 31 * result + Arrays.hashCode(imgUrls);
        return result;
    }

    public String[] getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }
}
