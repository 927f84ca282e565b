/*
 * ActiveAndroid model for the table "bindalldata", which holds a data version and, through a
 * relation, DeviceTypeIdBean rows. getData loads one row on first use into a static cache shared
 * by all callers. clear empties the product, brand, type and all-data tables and resets the cache,
 * so the next getData queries again.
 */
package com.calsalio.bind.logic.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "bindalldata")
public class DeviceAllDataBean extends Model implements Serializable {


    /**
     * Null until a load succeeds, and again after clear.
     */
    private static DeviceAllDataBean data = null;


    /**
     * 首次调用时从数据库加载并缓存
     */
    public static DeviceAllDataBean getData() {
        if (data == null) {
            synchronized (DeviceAllDataBean.class) {
                if (data == null) {
                    try {
                        // With several rows, RANDOM() ordering means any one of them can be
                        // returned. A failed query is swallowed, leaving the cache null so the
                        // next call retries.
                        data = new Select().from(DeviceAllDataBean.class).orderBy("RANDOM()").executeSingle();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return data;
    }


    public void clear() {
        new Delete().from(DeviceProductBean.class).execute();
        new Delete().from(DeviceBrandBean.class).execute();
        new Delete().from(DeviceTypeIdBean.class).execute();
        new Delete().from(DeviceAllDataBean.class).execute();
        // Without this reset, getData would keep returning the deleted row.
        data = null;
    }


    /**
     * Not a column, so it is filled either from the relation or by the setter.
     */
    private List<DeviceTypeIdBean> deviceTypeVos;



    @Column
    private int dataVersion;


    public List<DeviceTypeIdBean> getDeviceTypeVos() {
        // Once loaded the list is kept, so later database changes show only after setDeviceTypeVos
        // replaces it.
        if (deviceTypeVos == null) {
            deviceTypeVos = items();
        }
        return deviceTypeVos;
    }

    private List<DeviceTypeIdBean> items() {
        // Selects the DeviceTypeIdBean rows whose deviceAllDataBean column points at this row.
        List<DeviceTypeIdBean> list = getMany(DeviceTypeIdBean.class, "deviceAllDataBean");
        return list;
    }

    public void setDeviceTypeVos(List<DeviceTypeIdBean> deviceTypeVos) {
        this.deviceTypeVos = deviceTypeVos;
    }


    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    @Override
    public String toString() {
        return "DeviceAllDataBean{" +
                "deviceTypeVos=" + deviceTypeVos +
                ", dataVersion=" + dataVersion +
                '}';
    }
}
