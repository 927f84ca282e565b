/*
 * Defines the index menu view: set it up with an activity, fill it with device types, receive menu
 * and product clicks, and preselect a menu entry by its name; isEmpty reports whether any menu
 * names are loaded.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;

import com.dev.bind.ui.activity.index.callback.OnMenuItemClick;
import com.dev.bind.ui.activity.index.callback.OnProductItemClick;
import com.calsalio.bind.bean.device.DevTypeIdBean;

import java.util.List;

public interface IMenuView {
    void initView(Activity activity);

    boolean isEmpty();

    void loadData(List<DevTypeIdBean> types);

    void setMenuItemClick(OnMenuItemClick menuItemClick);

    void setProductItemClick(OnProductItemClick productItemClick);

    /**
     * 设置特殊菜单
     *
     * @param name 菜单名称
     */
    void setSpeciaItem(String name);
}
