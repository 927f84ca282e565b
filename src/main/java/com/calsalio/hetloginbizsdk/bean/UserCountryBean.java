package com.calsalio.hetloginbizsdk.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A country of the country list with its states. The header (index letter) is the upper-case
 * first letter of the pinyin, "#" when it starts with no letter; a top item shows an image
 * (resId) in the index instead.
 */
public class UserCountryBean implements Serializable {

    private String name;
    private String pinyin;
    private String header;
    private boolean top;
    private int resId;
    private List<String> states;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        if (TextUtils.isEmpty(pinyin)) {
            header = "#";
        } else {
            char first = Character.toUpperCase(pinyin.charAt(0));
            header = (first >= 'A' && first <= 'Z') ? String.valueOf(first) : "#";
        }
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public List<String> getStates() {
        return states;
    }

    public void setStates(List<String> states) {
        this.states = states;
    }
}
