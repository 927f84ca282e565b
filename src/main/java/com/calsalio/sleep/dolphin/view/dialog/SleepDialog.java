/*
 * Restyles the widgets of CommonDialog by reading its fields mCancleBtn, mConfirmBtn, mRootView
 * and mMessageText through reflection by name. super.getClass() returns the runtime class, so
 * getSuperclass() reaches CommonDialog only when the instance is exactly a SleepDialog; for a
 * subclass the lookup misses and the NoSuchFieldException is printed and ignored. Each setter
 * changes nothing while the field it reads still holds null.
 */
package com.calsalio.sleep.dolphin.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.ui.sdk.CommonDialog;

import java.lang.reflect.Field;

public class SleepDialog extends CommonDialog {
    private Context mContext;

    public SleepDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public SleepDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * 对话框取消按钮文本颜色修改
     */
    public void setCancelTextColor(@ColorRes int colorResId) {
        try {
            // The field is looked up by name on CommonDialog and opened with setAccessible because
            // it is not visible from here.
            Field mCancleBtn = super.getClass().getSuperclass()
                    .getDeclaredField("mCancleBtn");
            if (mCancleBtn != null) {
                mCancleBtn.setAccessible(true);
                // A colour resource id resolved through the context passed to the constructor sets
                // the cancel button's text colour.
                TextView tv = (TextView) mCancleBtn.get(this);
                if (tv != null) {
                    tv.setTextColor(mContext.getResources().getColor(colorResId));
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对话框确定按钮文本颜色修改
     */
    public void setSureTextColor(@ColorRes int colorResId) {
        try {
            // The local variable keeps the name mCancleBtn, but here it holds the mConfirmBtn
            // field.
            Field mCancleBtn = super.getClass().getSuperclass()
                    .getDeclaredField("mConfirmBtn");
            if (mCancleBtn != null) {
                mCancleBtn.setAccessible(true);
                TextView tv = (TextView) mCancleBtn.get(this);
                if (tv != null) {
                    tv.setTextColor(mContext.getResources().getColor(colorResId));
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对话框背景修改
     */
    public void setDialogBg(@DrawableRes int resId) {
        try {
            // The root view's background is replaced with the given drawable resource.
            Field mCancleBtn = super.getClass().getSuperclass()
                    .getDeclaredField("mRootView");
            if (mCancleBtn != null) {
                mCancleBtn.setAccessible(true);
                View rootView = (View) mCancleBtn.get(this);
                if (rootView != null) {
                    rootView.setBackgroundResource(resId);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对话框背景修改 , 同时可调整 message 对齐方式
     */
    public void setDialogBg(@DrawableRes int resId, int gravity) {
        try {
            Field mCancleBtn = super.getClass().getSuperclass()
                    .getDeclaredField("mRootView");
            if (mCancleBtn != null) {
                mCancleBtn.setAccessible(true);
                View rootView = (View) mCancleBtn.get(this);
                if (rootView != null) {
                    rootView.setBackgroundResource(resId);
                    // The message view is found by id inside the root view, and only its gravity
                    // actually changes; an absent message view is skipped.
                    TextView message = rootView.findViewById(R.id.common_dialog_message);
                    if (null != message) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) message.getLayoutParams();
                        message.setLayoutParams(layoutParams);
                        message.setGravity(gravity);
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分割线颜色修改（所有）
     */
    public void setDividerColor(int resId) {
        try {
            Field mCancleBtn = super.getClass().getSuperclass()
                    .getDeclaredField("mRootView");
            if (mCancleBtn != null) {
                mCancleBtn.setAccessible(true);
                View rootView = (View) mCancleBtn.get(this);
                if (rootView != null) {
                    // Inside the bottom bar, child 0 is taken as the horizontal divider, and child
                    // 1 as a LinearLayout whose child 1 is the vertical divider between the
                    // buttons. Both get the same background resource.
                    LinearLayout bottom = (LinearLayout) rootView.findViewById(R.id.common_dialog_bottom);
                    if (bottom != null) {
                        View bottomDivider = bottom.getChildAt(0);
                        LinearLayout layout = (LinearLayout) bottom.getChildAt(1);
                        View verticalDivider = layout.getChildAt(1);
                        if (bottomDivider != null) {
                            bottomDivider.setBackgroundResource(resId);
                        }
                        if (verticalDivider != null) {
                            verticalDivider.setBackgroundResource(resId);
                        }
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗文本颜色修改
     */
    public void setMsgTextColor(@ColorRes int colorResId, float add, float mult) {
        try {
            Field mCancleBtn = super.getClass().getSuperclass()
                    .getDeclaredField("mMessageText");
            if (mCancleBtn != null) {
                mCancleBtn.setAccessible(true);
                TextView tv = (TextView) mCancleBtn.get(this);
                if (tv != null) {
                    tv.setTextColor(mContext.getResources().getColor(colorResId));
                    tv.setLineSpacing(add, mult); //行高,行距倍数
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
