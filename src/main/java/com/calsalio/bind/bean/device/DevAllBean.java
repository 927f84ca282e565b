/*
 * ActiveAndroid model for a device catalogue snapshot: a row storing a data version, a user id and
 * an app id, whose device type list loads lazily from DevTypeIdBean rows that reference it. A
 * static field caches one loaded row for the whole process. Both getData lookups fill that cache
 * from the database under the class lock. clear empties all four catalogue tables and drops the
 * cache.
 */
package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.constact.AppConstant;

import java.io.Serializable;
import java.util.List;

@Table(name = "devallbean")
public class DevAllBean extends Model implements Serializable {

    @Column
    private int dataVersion;

    @Column
    private String userId;
    @Column
    private String appId;

    /**
     * This is not a column, so it stays null until it is set or getDeviceTypeVos loads it.
     */
    private List<DevTypeIdBean> deviceTypeVos;

    /**
     * Process-wide cache shared by both getData overloads. The uid overload reloads it when the
     * cached bean belongs to another user or app.
     */
    public static DevAllBean data;

    public static DevAllBean getData() {
        if (DevAllBean.data == null) {
            synchronized (DevAllBean.class) {
                if (DevAllBean.data == null) {
                    try {
                        // When several rows exist, RANDOM() ordering makes the chosen row
                        // arbitrary. With no rows, or on any exception, the field stays null and
                        // null is returned, so the next call queries again.
                        DevAllBean.data = new Select().
                                from(DevAllBean.class)
                                        .orderBy("RANDOM()")
                                .executeSingle();
                    } catch (Exception e) {
                    }

                }
            }
        }
        return DevAllBean.data;
    }


    private List<DevTypeIdBean> items() {
        // ActiveAndroid's getMany returns the DevTypeIdBean rows whose devallbean column refers to
        // this bean's id.
        return getMany(DevTypeIdBean.class, "devallbean");
    }


    public void clear() {
        // Every row of each table is deleted, not only the rows linked to this bean. The shared
        // cache is then nulled so both getData overloads query again.
        new Delete().from(DevProductBean.class).execute();
        new Delete().from(DevBrandBean.class).execute();
        new Delete().from(DevTypeIdBean.class).execute();
        new Delete().from(DevAllBean.class).execute();
        data = null;
    }

    public String getAppId() {
        return appId;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public List<DevTypeIdBean> getDeviceTypeVos() {
        // The list is loaded from the database only while the field is null; after that the held
        // list is returned.
        if (deviceTypeVos == null) {
            deviceTypeVos = items();
        }
        return deviceTypeVos;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setDeviceTypeVos(List<DevTypeIdBean> deviceTypeVos) {
        this.deviceTypeVos = deviceTypeVos;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the cached bean when it belongs to this uid and app, otherwise reloads it filtered
     * by the uid and app.
     */
    public static DevAllBean getData(String uid) {
        // The match is checked outside and again inside the lock, so concurrent callers for the
        // same uid run only one query. Example: a cached bean with userId "u1" asked for "u2"
        // fails the match and is reloaded. A null uid never matches, so every such call queries.
        if (!matches(DevAllBean.data, uid)) {
            synchronized (DevAllBean.class) {
                if (!matches(DevAllBean.data, uid)) {
                    try {
                        // Any exception is swallowed and the field keeps its previous value, which
                        // is what gets returned.
                        DevAllBean.data = new Select()
                                .from(DevAllBean.class)
                                .where("userId = ?", uid)
                                .and("appId = ?", AppConstant.APPID)
                                        .orderBy("RANDOM()")
                                .executeSingle();
                    } catch (Exception e) {
                    }

                }
            }
        }
        return DevAllBean.data;
    }

    private static boolean matches(DevAllBean bean, String uid) {
        // APPID is compared through its string form, so an APPID of 30 matches a stored appId of
        // "30".
        return bean != null && uid != null && uid.equals(bean.userId)
                && String.valueOf(AppConstant.APPID).equals(bean.appId);
    }

    @Override
    public String toString() {
        return "DevAllBean{" +
                "deviceTypeVos=" + deviceTypeVos +
                ", dataVersion=" + dataVersion +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }

}
