/*
 * A Dialog whose show and dismiss check the state of their Activity first, so they are skipped on
 * a finishing screen, and print any exception instead of throwing it. It also carries an arbitrary
 * tag object.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class SafeDialog extends Dialog {
    private Context context;

    public SafeDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    public SafeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SafeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * With an Activity context, dismiss is skipped while it is finishing, whether the dialog is
     * showing or not; other contexts dismiss only when showing.
     */
    @Override
    public void dismiss() {
        try {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    super.dismiss();
                }
            } else {
                if (isShowing()) {
                    super.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // The constructor context wins when it is an Activity; otherwise the owner activity is
            // used, and with neither the dialog is shown without checks.
            Activity activity = getOwnerActivity();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }

            if(activity != null) {
                if (!activity.isFinishing()&& activity.getWindow() !=null) {
                    super.show();
                }
            } else {
                super.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
