package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 某设备类型下的品牌，下挂该品牌的产品；存于 "devbrandbean" 表
 */
@Table(name = "devbrandbean")
public class DevBrandBean extends Model implements Serializable {

    @Column
    private int brandId;
    @Column
    private String brandName;
    @Column
    private String brandIcon;
    @Column(name = "devTypeIdBean")
    private DevTypeIdBean devTypeIdBean;

    private List<DevProductBean> product;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public DevTypeIdBean getDevTypeIdBean() {
        return devTypeIdBean;
    }

    public void setDevTypeIdBean(DevTypeIdBean devTypeIdBean) {
        this.devTypeIdBean = devTypeIdBean;
    }

    /**
     * 服务器数据带的产品；从数据库读出的对象按 "devBrandBean" 列取关联的产品
     */
    public List<DevProductBean> getProduct() {
        if (product == null && getId() != null) {
            product = getMany(DevProductBean.class, "devBrandBean");
        }
        return product;
    }

    public void setProduct(List<DevProductBean> product) {
        this.product = product;
    }
}
