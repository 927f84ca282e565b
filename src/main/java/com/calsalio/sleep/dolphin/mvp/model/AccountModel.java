package com.calsalio.sleep.dolphin.mvp.model;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.HetParamsMerge;

import rx.Observable;

/**
 * Account requests of the app; for now the server side of logging out.
 */
public class AccountModel extends BaseModel {
    private static AccountModel instance;

    public static synchronized AccountModel getInstance() {
        if (instance == null) {
            instance = new AccountModel();
        }
        return instance;
    }

    /**
     * Ends the session of the current access token on the server.
     */
    public Observable<String> logout() {
        String path = ComParamContact.Loginout.PATH;
        HetParamsMerge merge = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .signget(true)
                .accessToken(true)
                .timeStamp(true);
        return BaseApi.getInstance().get(path, merge.getParams(), String.class);
    }
}
