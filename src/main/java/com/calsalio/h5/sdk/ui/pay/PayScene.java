/*
 * Plain holder of module, platform and page name for a page the pay flow returns to. The
 * one-argument constructor sets module to "" and platform to "Android", and the no-argument one
 * also uses "Main" as the page name.
 */
package com.calsalio.h5.sdk.ui.pay;

/**
 * 支付结果返回页面
 */

public class PayScene {
    public PayScene(){
        this("Main");
    }

    public PayScene(String pagename){
        this("","Android",pagename);
    }

    public PayScene(String module, String platform, String pagename){
        this.module=module;this.platform=platform;this.pageName=pagename;
    }

    private String module;
    private String pageName;
    private String platform;

    public String getModule() {
        return module;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
