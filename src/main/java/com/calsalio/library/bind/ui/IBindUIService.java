/*
 * Opens device binding screens from an Activity. Each entry reports through OnDevBindListener of
 * T, and the variants take Bundle extras, a simple flow, or an E for the Wi-Fi step.
 */
package com.calsalio.library.bind.ui;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.library.bind.ui.inter.OnDevBindListener;

/**
 * 描述：绑定界面服务
 */

public interface IBindUIService<T, E> {
    void startDevBind(Activity context, OnDevBindListener<T> onDevBindResultListener);

    void startDevBind(Activity context, Bundle extras, OnDevBindListener<T> onDevBindResultListener);

    void startDevSimpleBind(Activity context, OnDevBindListener<T> onDevBindResultListener);

    void startDevBindToWiFiUI(Activity context, E t, OnDevBindListener<T> onDevBindResultListener);
}
