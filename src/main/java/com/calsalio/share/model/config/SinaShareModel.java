/*
 * Mutable Serializable holder for Sina Weibo settings: a share switch, a login switch, and string
 * order IDs for the share list and the login list. ShareConfigLoader fills it with share order "4"
 * and login order "1" and saves it through HetShareDBHelper.
 */
package com.calsalio.share.model.config;

import java.io.Serializable;

public class SinaShareModel implements Serializable {

    private int _Id;
    // 新浪微博分享顺序ID
    private String shareId;
    // 新浪微博是否分享
    private boolean doShare;

    /**
     * Set from the doLogin attribute of the SinaWeibo tag; true in the loader's defaults.
     */
    private boolean doLogin;

    private String sinaLoginId;

    public String getSinaLoginId() {
        return sinaLoginId;
    }

    public void setSinaLoginId(String sinaLoginId) {
        this.sinaLoginId = sinaLoginId;
    }

    public boolean isDoLogin() {
        return doLogin;
    }

    public void setDoLogin(boolean doLogin) {
        this.doLogin = doLogin;
    }

    public int get_Id() {
        return _Id;
    }

    public void set_Id(int _Id) {
        this._Id = _Id;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    @Override
    public String toString() {
        // Prints only the id and the share fields, not doLogin or sinaLoginId.
        return "SinaShareModel{" + "_Id=" + _Id + ", shareId='" + shareId + '\'' + ", doShare=" + doShare + '}';
    }
}
