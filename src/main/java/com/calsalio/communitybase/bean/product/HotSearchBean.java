/*
 * Holds one hot-search entry: an id, the search words, create and update times as longs, and a
 * deletion flag. It is not Serializable. toString prints all five fields.
 */
package com.calsalio.communitybase.bean.product;

public class HotSearchBean {

    private String id;
    private String searchHotwords;
    /**
     * Both times are plain longs with no unit or epoch fixed here, and both read 0 until set.
     */
    private long  createTime;
    private long updateTime;
    private boolean isDel;

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getSearchHotwords() {
        return searchHotwords;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The accessors drop the "is" prefix of the isDel field. JavaBeans introspection therefore
     * sees a property named "del", while any code that works on fields sees "isDel".
     */
    public void setDel(boolean del) {
        isDel = del;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSearchHotwords(String searchHotwords) {
        this.searchHotwords = searchHotwords;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes and the long and boolean fields print bare. For
        // example, a null id prints as id='null'.
        return "HotSearchBean{" +
                "id='" + id + '\'' +
                ", searchHotwords='" + searchHotwords + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", isDel=" + isDel +
                '}';
    }
}
