package com.calsalio.communitybase;

import com.calsalio.sleep.dolphin.component.album.model.AlbumMainModel;
import com.calsalio.sleep.dolphin.model.AudioVideoMainModel;
import com.zalrivia.library.basecore.mvp.model.BaseModel;

import rx.Observable;

/**
 * Model of the album screens; the requests are those of AlbumApi.
 */
public class AlbumApiModel extends BaseModel {
    private final AlbumApi api = new AlbumApi();

    public Observable<AlbumMainModel> getAlbumList(int pageIndex, int pageRows) {
        return api.getAlbumList(pageIndex, pageRows);
    }

    public Observable<AudioVideoMainModel> getAlbumAudioList(int albumsId, int pageIndex, int pageRows) {
        return api.getAlbumAudioList(albumsId, pageIndex, pageRows);
    }
}
