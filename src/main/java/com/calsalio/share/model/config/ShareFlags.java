/*
 * Five on/off switches for login, registration, phone, email and third-party sign-in, each true
 * unless the five-argument constructor or a setter changes it. The platform getters at the end
 * read the same five fields, so changing one switch changes a platform too: for example,
 * setPhoneEnabled(false) also makes isMomentsEnabled() return false.
 */
package com.calsalio.share.model.config;

public class ShareFlags {
    /**
     * The initialisers give the no-argument constructor its all-true state; the five-argument
     * constructor overwrites every field.
     */
    private boolean loginEnabled = true;
    private boolean registerEnabled = true;
    private boolean phoneEnabled = true;
    private boolean emailEnabled = true;
    private boolean thirdPartyEnabled = true;

    public ShareFlags(boolean loginEnabled, boolean registerEnabled, boolean phoneEnabled, boolean emailEnabled, boolean thirdPartyEnabled) {
        this.loginEnabled = loginEnabled;
        this.registerEnabled = registerEnabled;
        this.phoneEnabled = phoneEnabled;
        this.emailEnabled = emailEnabled;
        this.thirdPartyEnabled = thirdPartyEnabled;
    }

    /**
     * Leaves all five switches at their initial value of true.
     */
    public ShareFlags() {

    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public boolean isThirdPartyEnabled() {
        return thirdPartyEnabled;
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public boolean isPhoneEnabled() {
        return phoneEnabled;
    }

    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    public void setEmailEnabled(boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    public void setThirdPartyEnabled(boolean thirdPartyEnabled) {
        this.thirdPartyEnabled = thirdPartyEnabled;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public void setPhoneEnabled(boolean phoneEnabled) {
        this.phoneEnabled = phoneEnabled;
    }

    public void setRegisterEnabled(boolean registerEnabled) {
        this.registerEnabled = registerEnabled;
    }

    /**
     * The share dialog reads the same switches per platform: login is WeChat, phone Moments,
     * email QQ, third party QQ Zone and register Weibo (as ShareSdkImpl sets them).
     */
    public boolean isWeixinEnabled() {
        return loginEnabled;
    }

    public boolean isMomentsEnabled() {
        return phoneEnabled;
    }

    public boolean isQQEnabled() {
        return emailEnabled;
    }

    public boolean isQZoneEnabled() {
        return thirdPartyEnabled;
    }

    public boolean isSinaEnabled() {
        return registerEnabled;
    }
}
