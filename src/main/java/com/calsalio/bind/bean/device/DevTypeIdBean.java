package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 设备类型（大类/小类），下挂该类型的产品与品牌；存于 "devtypeidbean" 表
 */
@Table(name = "devtypeidbean")
public class DevTypeIdBean extends Model implements Serializable {

    @Column
    private int deviceTypeId;
    @Column
    private int deviceSubtypeId;
    @Column
    private String deviceTypeName;
    @Column
    private String deviceTypeIcon;
    @Column
    private int moduleId;
    /**
     * 展示方式，2 为同名产品合并展示
     */
    @Column
    private int showType;
    @Column(name = "devallbean")
    private DevAllBean devAllBean;

    private List<DevProductBean> product;
    private List<DevBrandBean> brand;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDeviceTypeIcon() {
        return deviceTypeIcon;
    }

    public void setDeviceTypeIcon(String deviceTypeIcon) {
        this.deviceTypeIcon = deviceTypeIcon;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public DevAllBean getDevAllBean() {
        return devAllBean;
    }

    public void setDevAllBean(DevAllBean devAllBean) {
        this.devAllBean = devAllBean;
    }

    /**
     * 服务器数据带的产品；从数据库读出的对象按 "devTypeIdBean" 列取关联的产品
     */
    public List<DevProductBean> getProduct() {
        if (product == null && getId() != null) {
            product = getMany(DevProductBean.class, "devTypeIdBean");
        }
        return product;
    }

    public void setProduct(List<DevProductBean> product) {
        this.product = product;
    }

    public List<DevBrandBean> getBrand() {
        if (brand == null && getId() != null) {
            brand = getMany(DevBrandBean.class, "devTypeIdBean");
        }
        return brand;
    }

    public void setBrand(List<DevBrandBean> brand) {
        this.brand = brand;
    }
}
