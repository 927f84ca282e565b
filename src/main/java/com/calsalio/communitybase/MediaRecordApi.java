package com.calsalio.communitybase;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.zalrivia.library.basecore.http.api.BaseApi;

import rx.Observable;

/**
 * Uploads the play statistics of music and albums.
 */
public class MediaRecordApi {

    /**
     * @param mediaJson the records, already serialized to JSON
     */
    public Observable<String> postMediaRecord(String mediaJson) {
        final String path = "/app/it/zalrivia/common/media/add/listenerRecord";
        return BaseApi.getInstance().post(path, new HetParamsMerge().setPath(path)
                .add("mediaJson", mediaJson)
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), String.class);
    }
}
