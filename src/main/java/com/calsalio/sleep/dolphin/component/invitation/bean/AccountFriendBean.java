/*
 * Plain data holder for a community friend entry: an id, role name, role icon URL, role type id,
 * remark, signature text and an app id, with getters, setters and a debug string. The field names
 * keep their snake_case spelling, and app_id is a primitive int, so it reads 0 until it is set.
 */
package com.calsalio.sleep.dolphin.component.invitation.bean;

public class AccountFriendBean {
    private String id;
    private String role_name;	//社区用户昵称
    private String role_icon_url;	//社区用户头像
    private String role_type_id;
    private String remark;   // 备注
    private String des;      //签名
    private int app_id;

    public int getApp_id() {
        return app_id;
    }

    public String getDes() {
        return des;
    }

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getRole_icon_url() {
        return role_icon_url;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getRole_type_id() {
        return role_type_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRole_icon_url(String role_icon_url) {
        this.role_icon_url = role_icon_url;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_type_id(String role_type_id) {
        this.role_type_id = role_type_id;
    }

    @Override
    public String toString() {
        // String fields are quoted in the output, and a null field prints as 'null' inside the
        // quotes; app_id is printed without quotes.
        return "AccountFriendBean{" +
                "id='" + id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_icon_url='" + role_icon_url + '\'' +
                ", role_type_id='" + role_type_id + '\'' +
                ", remark='" + remark + '\'' +
                ", des='" + des + '\'' +
                ", app_id=" + app_id +
                '}';
    }
}
