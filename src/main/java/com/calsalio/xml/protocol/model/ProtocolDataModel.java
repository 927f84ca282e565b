package com.calsalio.xml.protocol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器下发的某个产品的全部协议
 */
public class ProtocolDataModel implements Serializable {

    private int productId;
    private int productVersion;
    private List<ProtocolBean> list;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public List<ProtocolBean> getList() {
        return list;
    }

    public void setList(List<ProtocolBean> list) {
        this.list = list;
    }
}
