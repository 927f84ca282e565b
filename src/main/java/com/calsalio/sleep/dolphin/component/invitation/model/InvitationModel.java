/*
 * Builds the requests for the invitation feature's three endpoints and returns them as Rx
 * Observables of response beans. Each method fills a HetParamsMerge with the path plus timestamp,
 * HTTPS and signing flags, then passes the resulting parameters to BaseApi.
 */
package com.calsalio.sleep.dolphin.component.invitation.model;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.component.invitation.bean.AwardRecordBean;
import com.calsalio.sleep.dolphin.component.invitation.bean.InvitateActivityBean;

import rx.Observable;

public class InvitationModel extends BaseModel {

    public InvitationModel() {
    }

    public Observable<AwardRecordBean> getAwardRecord() {
        HetParamsMerge params = new HetParamsMerge();
        // The path string appears twice, once in the parameters and once in the get call, so keep
        // the two equal when changing it.
        params.setPath("/app/it/zalrivia/recommend/getAwardRecord")
                .timeStamp(true)
                .accessToken(true)
                .isHttps(true)
                .signget(true);
        return BaseApi.getInstance().get("/app/it/zalrivia/recommend/getAwardRecord", params.getParams(), AwardRecordBean.class);
    }

    public Observable<InvitateActivityBean> getInviteActivity() {
        HetParamsMerge params = new HetParamsMerge();
        // Unlike the other two requests, this one omits accessToken(true).
        params.setPath("/app/it/zalrivia/recommend/getInviteActivity")
                .timeStamp(true)
                .isHttps(true)
                .signget(true);
        return BaseApi.getInstance().get("/app/it/zalrivia/recommend/getInviteActivity", params.getParams(), InvitateActivityBean.class);
    }

    public Observable<String> setShareRecord(int inviteId) {
        HetParamsMerge params = new HetParamsMerge();
        // inviteId is sent as its decimal string, so 42 becomes "42". This POST uses sign(true),
        // where the GET requests use signget(true).
        params.setPath("/app/it/zalrivia/recommend/setShareRecord")
                .add("inviteId", inviteId + "")
                .timeStamp(true)
                .accessToken(true)
                .isHttps(true)
                .sign(true);
        return BaseApi.getInstance().post("/app/it/zalrivia/recommend/setShareRecord", params.getParams(), String.class);
    }
}
