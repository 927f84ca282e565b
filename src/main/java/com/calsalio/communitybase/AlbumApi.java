package com.calsalio.communitybase;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.component.album.model.AlbumMainModel;
import com.calsalio.sleep.dolphin.model.AudioVideoMainModel;
import com.zalrivia.library.basecore.http.api.BaseApi;

import rx.Observable;

/**
 * Albums and the audio of one album, one page at a time.
 */
public class AlbumApi {

    public Observable<AlbumMainModel> getAlbumList(int pageIndex, int pageRows) {
        final String path = "/app/it/zalrivia/common/media/getAlbumsList";
        return BaseApi.getInstance().post(path, new HetParamsMerge().setPath(path)
                .add("status", "1")
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), AlbumMainModel.class);
    }

    public Observable<AudioVideoMainModel> getAlbumAudioList(int albumsId, int pageIndex, int pageRows) {
        final String path = "/app/it/zalrivia/common/media/getMediaList";
        return BaseApi.getInstance().post(path, new HetParamsMerge().setPath(path)
                .add("albumsId", String.valueOf(albumsId))
                .add("status", "1")
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), AudioVideoMainModel.class);
    }
}
