/*
 * Pairs the home screen's sleep information with a flag for whether the user is logged in, as a
 * Serializable holder with plain accessors. sleepInfoBean is stored as given and may be null.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * 首页睡眠状态
 */

public class HomeSleepStateBean implements Serializable {
    private SleepInfoBean sleepInfoBean;
    /**
     * The getter is isLogin() and the setter setLogin(), following the JavaBean naming for boolean
     * properties.
     */
    private boolean isLogin;

    public SleepInfoBean getSleepInfoBean() {
        return sleepInfoBean;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setSleepInfoBean(SleepInfoBean sleepInfoBean) {
        this.sleepInfoBean = sleepInfoBean;
    }

    @Override
    public String toString() {
        return "HomeSleepStateBean{" +
                "sleepInfoBean=" + sleepInfoBean +
                ", isLogin=" + isLogin +
                '}';
    }
}
