package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * One account bound to the user: type is the server's account type (mobile, email, WeChat,
 * Weibo ...) and name the bound account as shown.
 */
public class AccountsBindedBean implements Serializable {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "AccountsBindedBean{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
