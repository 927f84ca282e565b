/*
 * Fetches the advert once in the background, updates the local advert cache and then stops itself.
 * onCreate wires an AdvertServicePresenter to an AdvertRepository and to this service as the view.
 * Each start command asks the presenter to load adverts. The service receives the result through
 * the view callbacks. On success it saves the first advert or clears the cache. Both outcomes end
 * in stopSelf.
 */
package com.calsalio.sleep.dolphin.component.activitys.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.calsalio.communitybase.AdvertModelCache;
import com.calsalio.communitybase.AdvertRepository;
import com.calsalio.communitybase.AdvertServicePresenter;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.activitys.contract.AdvertContract;
import com.calsalio.sleep.dolphin.component.activitys.model.AdvertModel;

import java.util.List;

public class AdvertService extends Service implements AdvertContract.View {
    private static final String TAG = "AdvertService";
    private AdvertServicePresenter advertPresenter;
    private AdvertRepository advertModel;

    public static void start(Context context) {
        context.startService(new Intent(context, AdvertService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        advertPresenter = new AdvertServicePresenter();
        advertModel = new AdvertRepository();
        advertPresenter.setVM(this, advertModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the presenter with the service and drops the reference so nothing holds it
        // afterwards.
        advertPresenter.onDestroy();
        advertPresenter = null;
    }

    @Override
    public void onGetAdvertsSuccess(List<AdvertModel> models) {
        // A null list, an empty list or a null first element all clear the cache. Otherwise only
        // the first advert is saved and the rest of the list is ignored.
        if (models == null || models.size() <= 0 || models.get(0) == null) {
            AdvertModelCache.clearAdvert(getApplicationContext());
        } else {
            Logc.log(TAG, "models.get(0):" + models.get(0).toString());
            AdvertModelCache.saveAdvert(getApplicationContext(), models.get(0));
        }

        // Stopping here, and in the failure callback, keeps the service alive only for the length
        // of one load.
        stopSelf();
    }

    @Override
    public void onGetAdvertsFailed(String msg) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every startService call, including repeated ones, starts a fresh load. The return value
        // is left to the superclass default.
        advertPresenter.loadAdverts(getApplicationContext());
        return super.onStartCommand(intent, flags, startId);
    }
}
