/*
 * Plain data holder for an account's display name, avatar address and note, with an empty
 * constructor and a three-value one.
 */
package com.calsalio.sleep.dolphin.component.invitation.bean;

public class AccountBean {
    private String avatar; //用户头像地址
    private String name;
    private String des;	//备注

    public AccountBean() {
    }

    /**
     * The arguments come in the order name, avatar, description, which differs from the order of
     * the fields.
     */
    public AccountBean(String name,String avatar, String des) {
        this.name = name;
        this.avatar = avatar;
        this.des = des;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDes() {
        return des;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setName(String name) {
        this.name = name;
    }
}
