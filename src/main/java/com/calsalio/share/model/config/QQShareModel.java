/*
 * Mutable Serializable holder for QQ and QQ Zone settings: a share switch for each of the two, a
 * QQ login switch, and string order IDs for the share list and the login list. ShareConfigLoader
 * creates it with defaults (QQ order "3", QQ Zone order "2", login order "2", QQ login off),
 * overwrites fields from QQ and QZone tags in the config XML, and passes it to
 * HetShareDBHelper.saveModel.
 */
package com.calsalio.share.model.config;

import java.io.Serializable;

public class QQShareModel implements Serializable {

    private int _Id;
    // QQ分享顺序ID
    private String qqOrderId;
    // QQ空间分享顺序ID
    private String qqZoneOrderId;
    // qq是否分享
    private boolean doShare;
    // qq空间是否分享
    private boolean doQQZoneShare;
    // qq是否可登录
    private boolean doQQLogin;
    //显示顺序
    private String qqLoginId;

    public String getQqLoginId() {
        return qqLoginId;
    }

    public void setQqLoginId(String qqLoginId) {
        this.qqLoginId = qqLoginId;
    }

    public boolean isDoQQLogin() {
        return doQQLogin;
    }

    public void setDoQQLogin(boolean doQQLogin) {
        this.doQQLogin = doQQLogin;
    }

    public String getQqOrderId() {
        return qqOrderId;
    }

    public void setQqOrderId(String qqOrderId) {
        this.qqOrderId = qqOrderId;
    }

    public String getQqZoneOrderId() {
        return qqZoneOrderId;
    }

    public void setQqZoneOrderId(String qqZoneOrderId) {
        this.qqZoneOrderId = qqZoneOrderId;
    }

    public int get_Id() {
        return _Id;
    }

    public void set_Id(int _Id) {
        this._Id = _Id;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public boolean isDoQQZoneShare() {
        return doQQZoneShare;
    }

    public void setDoQQZoneShare(boolean doQQZoneShare) {
        this.doQQZoneShare = doQQZoneShare;
    }

    @Override
    public String toString() {
        // Prints only the id and the share fields; doQQLogin and qqLoginId do not appear in the
        // output.
        return "QQShareModel{" + "_Id=" + _Id + ", qqOrderId='" + qqOrderId + '\'' + ", qqZoneOrderId='" + qqZoneOrderId + '\'' + ", doShare=" + doShare + ", doQQZoneShare=" + doQQZoneShare + '}';
    }
}
