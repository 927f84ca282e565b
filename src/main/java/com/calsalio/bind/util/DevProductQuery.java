/*
 * Reads product data stored through ActiveAndroid. It offers a name search, the full product
 * table, the cached DevAllBean, and a flat list of the products grouped under each device type in
 * that bean.
 */
package com.calsalio.bind.util;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;

import java.util.ArrayList;
import java.util.List;

public class DevProductQuery {


    /**
     * Returns null, not an empty list, when keyWord is null or empty.
     */
    public static List<DevProductBean> searchProducts(String keyWord) {
        if (TextUtils.isEmpty(keyWord))
            return null;

        // The % on both sides lets the keyword match anywhere in productName. SQLite LIKE ignores
        // ASCII case, so air matches Air Purifier, and % or _ inside keyWord act as wildcards. The
        // pattern is bound as an argument, not spliced into the SQL.
        String like = "%" + keyWord + "%";
        List<DevProductBean> existing = new Select()
                .from(DevProductBean.class)
                .where("productName LIKE ?", like)
                .execute();

        return existing;

    }

    public static List<DevProductBean> getAllProducts() {

        List<DevProductBean> all = new Select()
                .from(DevProductBean.class)
                .execute();
        return all;

    }


    public static DevAllBean getDevAllData() {
        return DevAllBean.getData();
    }


    /**
     * Returns null when no DevAllBean exists. Otherwise it returns a list, possibly empty, of the
     * products of every type whose id is non-zero, in type order, with duplicates kept.
     */
    public static List<DevProductBean> getProductsFromDeviceTypes() {
        List<DevProductBean> rsultlist = null;
        DevAllBean data = DevAllBean.getData();
        if (data == null) return rsultlist;
        List<DevTypeIdBean> deviceTypeVos = data.getDeviceTypeVos();
        rsultlist = new ArrayList();
        for (DevTypeIdBean tb : deviceTypeVos) {
            if (tb.getDeviceTypeId() == 0)
                continue;
            List<DevProductBean> product = tb.getProduct();
            if (product == null || product.isEmpty()) continue;
            rsultlist.addAll(product);
       }
        return rsultlist;
    }


}
