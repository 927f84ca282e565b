/*
 * Extends CommonDialog with styling setters that reach the parent's private views by reflection.
 * Each setter looks up a named field on the direct superclass of the runtime class, makes it
 * accessible, reads the view, and changes its color, background or spacing. A missing field or
 * denied access is printed and swallowed, and a null view is skipped, so a failed setter leaves
 * the dialog unchanged. The setters read the context stored by the constructors and act on views
 * the parent already holds, so they are called after construction, as CacheClearDialogHelper does.
 */
package com.calsalio.settingsmodule.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.R;

import java.lang.reflect.Field;

/**
 * <p>
 * Description: [CommonDialog配置适合自己需求的UI]<br>
 */

public class StyledCommonDialog extends CommonDialog {

    /**
     * Assigned after super returns and used by the setters to resolve color resource ids.
     */
    private Context context;

    //设置标题栏的颜色
    public void setTitleTextColor(@ColorRes int titleColorId ) {
        // Resolves the color resource through the context and applies it to the parent's title
        // view, or does nothing if that view is null.
        try {
            // getSuperclass yields CommonDialog only while the runtime class is StyledCommonDialog
            // itself. A further subclass would search this class instead and hit
            // NoSuchFieldException, which is only printed.
            Field field = getClass().getSuperclass().getDeclaredField("mTitleText");
            if (field != null) {
                field.setAccessible(true);
                TextView textView = (TextView) field.get(this);
                if (textView != null) {
                    textView.setTextColor(context.getResources().getColor(titleColorId));
                }
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    //改变取消按钮字体颜色
    public void setCancelTextColor(@ColorRes int cancelTextColorId ) {
        try {
            // Same lookup, applied to the parent's cancel button, which is held in a field named
            // mCancleBtn.
            Field field = getClass().getSuperclass().getDeclaredField("mCancleBtn");
            if (field != null) {
                field.setAccessible(true);  //强制爆破
                TextView mCancleBtn = (TextView) field.get(this);
                if (mCancleBtn != null) {
                    mCancleBtn.setTextColor(context.getResources().getColor(cancelTextColorId));
                }
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public StyledCommonDialog(Context context) {
        super(context);
        this.context = context;
    }

    public StyledCommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setDialogBg(@DrawableRes int resId ) {
        try {
            // Sets a drawable as the background of the parent's root view, for example the
            // sleep_dialog drawable passed by the helper.
            Field field = getClass().getSuperclass().getDeclaredField("mRootView");
            if (field != null) {
                field.setAccessible(true);  //强制爆破
                View mRootView = (View) field.get(this);
                if (mRootView != null) {
                    mRootView.setBackgroundResource(resId);
                }
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    //设置分割线
    public void setDividerColor(int divideColorId) {
        // Assumes a fixed layout under common_dialog_bottom. Child 0 is taken as the horizontal
        // divider. Child 1 is cast to LinearLayout, and its child 1 is taken as the vertical
        // divider. The id is applied with setBackgroundResource, so a color resource id such as
        // the helper's divider color works. Only the two reflection exceptions are caught, so a
        // layout of another shape throws out of this method.
        try {
            Field field = getClass().getSuperclass().getDeclaredField("mRootView");
            if (field != null) {
                field.setAccessible(true);  //强制爆破
                View mRootView = (View) field.get(this);
                if (mRootView != null) {
                    LinearLayout common_dialog_bottom = (LinearLayout)mRootView.findViewById(R.id.common_dialog_bottom);//取出分割线的容器
                    if (common_dialog_bottom != null) {
                        View horizentalDivider = common_dialog_bottom.getChildAt(0);   //水平分割线
                        LinearLayout vertLayoutOr = (LinearLayout)common_dialog_bottom.getChildAt(1);
                        View vertDividerView = vertLayoutOr.getChildAt(1);               //垂直分割线

                        if (horizentalDivider != null) {
                            horizentalDivider.setBackgroundResource(divideColorId);
                        }

                        if (vertDividerView != null) {
                            vertDividerView.setBackgroundResource(divideColorId);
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

    //设置提示消息的样式
    public void setMsgTextColor(@ColorRes int textStyle, float spacingAdd, float spacingMult) {
        try {
            // Sets the message color and line spacing. spacingAdd is extra pixels and spacingMult
            // scales the line height, so 0 and 1 would give the default spacing.
            Field mMessageTextField = getClass().getSuperclass().getDeclaredField("mMessageText");
            if (mMessageTextField != null) {
                mMessageTextField.setAccessible(true);
                TextView mMessageText = (TextView) mMessageTextField.get(this);
                if (mMessageText != null) {
                    mMessageText.setTextColor(context.getResources().getColor(textStyle));
                    mMessageText.setLineSpacing(spacingAdd, spacingMult);
                }
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setSureTextColor(@ColorRes int sureTextColorId) {
        try {
            // Same pattern, applied to the parent's confirm button: the resolved color is set only
            // if the view is non-null.
            Field field = getClass().getSuperclass().getDeclaredField("mConfirmBtn");
            if (field != null) {
                field.setAccessible(true);
                TextView mConfirmBtn = (TextView) field.get(this);
                if (mConfirmBtn != null) {
                    mConfirmBtn.setTextColor(context.getResources().getColor(sureTextColorId));
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
