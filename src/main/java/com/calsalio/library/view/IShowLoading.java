/*
 * Shows and hides a loading indicator over an Activity, with a message.
 */
package com.calsalio.library.view;

import android.app.Activity;

import com.calsalio.library.base.HBaseInterface;

public interface IShowLoading extends HBaseInterface {

    void showLoading(Activity context, String msg);

    void hideLoading();
}
