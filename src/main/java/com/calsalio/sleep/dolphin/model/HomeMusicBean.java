/*
 * Holds a title, a description and a background drawable id for one music item, through plain
 * getters and setters.
 */
package com.calsalio.sleep.dolphin.model;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

public class HomeMusicBean implements Serializable {
    /**
     * 音乐标题
     */
    private String name;
    /**
     * 描述
     */
    private String description;
    /**
     * item 背景图片
     */
    private int itemBg;


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }



    public int getItemBg() {
        return itemBg;
    }

    public void setItemBg(@DrawableRes int itemBg) {
        this.itemBg = itemBg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
