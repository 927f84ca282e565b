package com.calsalio.share.model;

import android.text.TextUtils;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 纯文本分享
 */
public class CommonShareTextOnly extends CommonShareBaseBean {

    private String content;

    public CommonShareTextOnly(CommonSharePlatform pt) {
        super(pt);
    }

    public CommonShareTextOnly() {
    }

    /**
     * The text to share; the description when no content was set.
     */
    public String getContent() {
        return TextUtils.isEmpty(content) ? getDescription() : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "CommonShareTextOnly{" +
                "content='" + getContent() + '\'' +
                ", " + super.toString() +
                '}';
    }
}
