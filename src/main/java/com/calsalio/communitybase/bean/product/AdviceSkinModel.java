/*
 * Groups a product list under one named entry, with two picture strings and an array of
 * description lines, as a Serializable object. productListId and productList are set
 * independently, and nothing here ties the id to the list contents.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class AdviceSkinModel implements Serializable {

    private int circuitId;
    private String circuitName;
    private String circuitPic;
    private String circuitClickPic;
    private long productListId;
    /**
     * Java serialization of this object also writes every ProductBean in the list. Each one must
     * itself be Serializable, or writing throws NotSerializableException.
     */
    private List<ProductBean> productList;
    private String[] describe;

    public String getCircuitClickPic() {
        return circuitClickPic;
    }

    public int getCircuitId() {
        return circuitId;
    }

    public String getCircuitName() {
        return circuitName;
    }

    public String getCircuitPic() {
        return circuitPic;
    }

    /**
     * Returns the stored array itself, not a copy. A caller that changes an element changes this
     * model's content as well.
     */
    public String[] getDescribe() {
        return describe;
    }

    public List<ProductBean> getProductList() {
        return productList;
    }

    public long getProductListId() {
        return productListId;
    }

    public void setCircuitClickPic(String circuitClickPic) {
        this.circuitClickPic = circuitClickPic;
    }

    public void setCircuitId(int circuitId) {
        this.circuitId = circuitId;
    }

    public void setCircuitName(String circuitName) {
        this.circuitName = circuitName;
    }

    public void setCircuitPic(String circuitPic) {
        this.circuitPic = circuitPic;
    }

    public void setDescribe(String[] describe) {
        this.describe = describe;
    }

    public void setProductList(List<ProductBean> productList) {
        this.productList = productList;
    }

    public void setProductListId(long productListId) {
        this.productListId = productListId;
    }

    @Override
    public String toString() {
        // describe goes through Arrays.toString so its elements print, for example a two-element
        // array shows as [first, second]. productList prints through the list's own toString,
        // which calls each ProductBean's toString.
        return "AdviceSkinModel{" +
                "circuitId=" + circuitId +
                ", circuitName='" + circuitName + '\'' +
                ", circuitPic='" + circuitPic + '\'' +
                ", circuitClickPic='" + circuitClickPic + '\'' +
                ", describe=" + Arrays.toString(describe) +
                ", productListId=" + productListId +
                ", productList=" + productList +
                '}';
    }
}
