package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

/**
 * 反馈问题类型的选项
 */
public class OptionBean implements Serializable {

    private int optionId;
    private String optionDescribe;
    private boolean checked;

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionDescribe() {
        return optionDescribe;
    }

    public void setOptionDescribe(String optionDescribe) {
        this.optionDescribe = optionDescribe;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
