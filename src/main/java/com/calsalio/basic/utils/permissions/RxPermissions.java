package com.calsalio.basic.utils.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions as an Observable: request emits true once every permission is granted,
 * false otherwise. Permissions not granted yet are asked for through ShadowActivity.
 */
public class RxPermissions {
    private static RxPermissions instance;
    private final Context context;
    private final Map<String, PublishSubject<Boolean>> subjects = new HashMap<>();

    public static RxPermissions getInstance(Context context) {
        if (instance == null) {
            synchronized (RxPermissions.class) {
                if (instance == null) {
                    instance = new RxPermissions(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private RxPermissions(Context context) {
        this.context = context;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return Observable.error(new IllegalArgumentException("RxPermissions.request needs at least one permission"));
        }
        List<Observable<Boolean>> results = new ArrayList<>();
        List<String> unrequested = new ArrayList<>();
        synchronized (subjects) {
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    results.add(Observable.just(true));
                    continue;
                }
                PublishSubject<Boolean> subject = subjects.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    subjects.put(permission, subject);
                    unrequested.add(permission);
                }
                results.add(subject.take(1));
            }
        }
        if (!unrequested.isEmpty()) {
            Intent intent = new Intent(context, ShadowActivity.class);
            intent.putExtra(ShadowActivity.EXTRA_PERMISSIONS, unrequested.toArray(new String[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return Observable.merge(Observable.from(results)).toList().map(granted -> !granted.contains(false));
    }

    /**
     * The answers of ShadowActivity.
     */
    void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            List<PublishSubject<Boolean>> pending;
            synchronized (subjects) {
                pending = new ArrayList<>(subjects.values());
                subjects.clear();
            }
            for (PublishSubject<Boolean> subject : pending) {
                subject.onNext(false);
                subject.onCompleted();
            }
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Boolean> subject;
            synchronized (subjects) {
                subject = subjects.remove(permissions[i]);
            }
            if (subject != null) {
                subject.onNext(i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
                subject.onCompleted();
            }
        }
    }
}
