/*
 * Configurable confirm and cancel dialog built on BaseAbstractDialog, showing a title, two
 * messages, an edit text and two buttons from common_layout_dialog_sdk. setDialogType first makes
 * every view visible and then hides the views the chosen type does not use. Visibility calls such
 * as setCancleVisiable must therefore come after it, or they are undone. Both buttons dismiss the
 * dialog and then report to the inherited mCommonDialogCallBack; in OnlyEditText mode the keyboard
 * is hidden and the confirm callback receives the typed text. DialogBuilder wraps one dialog and
 * forwards each setting to it.
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonEditText;

public class HetH5CommonDialog extends BaseAbstractDialog implements View.OnClickListener {
    private TextView title, message, secondMessage, confirmButton, cancelButton;
    private CommonEditText mCommonEditText;
    /**
     * Kept for the default button strings and for the input method service.
     */
    private Context context;
    /**
     * Set only by setDialogType; onClick reads it to decide whether to hide the keyboard and pass
     * the typed text.
     */
    private DialogType dialogType;
    private View mView;
    /**
     * Hidden whenever either button is set to GONE, and made visible again only by setDialogType.
     */
    private View btn_line;

    public HetH5CommonDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }


    /**
     * @param context     上下文
     * @param dialogStyle 未使用，始终使用 HetUi_Style_Dialog 样式
     */
    public HetH5CommonDialog(Context context, int dialogStyle) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    /**
     * Assigns every view field that the setters use and then applies the default TitleWithMes
     * layout, so it must run before any setter.
     */
    private void initView(Context context) {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_sdk, null);
        setContentView(mView);
        title = (TextView) mView.findViewById(R.id.common_dialog_title);
        message = (TextView) mView.findViewById(R.id.common_dialog_message);
        secondMessage = (TextView) mView.findViewById(R.id.common_dialog_message2);
        mCommonEditText = (CommonEditText) mView.findViewById(R.id.common_dialog_edit_text);
        confirmButton = (TextView) mView.findViewById(R.id.tv_common_dialog_confirm);
        cancelButton = (TextView) mView.findViewById(R.id.tv_common_dialog_cancel);
        btn_line = mView.findViewById(R.id.common_dialog_btn_line);
        // setDialogType below touches every view without a null check, so the layout must contain
        // all of these ids.
        if (confirmButton != null) confirmButton.setOnClickListener(this);
        if (cancelButton != null) cancelButton.setOnClickListener(this);

        setDialogType(HetH5CommonDialog.DialogType.TitleWithMes);
    }


    /**
     * Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for a
     * string it cannot parse; null or empty leaves the color unchanged.
     */
    public void setCancelColor(String mCancelColor) {
        if (!TextUtils.isEmpty(mCancelColor))
            if (cancelButton != null)
                cancelButton.setTextColor(Color.parseColor(mCancelColor));
    }

    /**
     * Same rules as setCancelColor, applied to the confirm button.
     */
    public void setConfirmColor(String mConfirmColor) {
        if (!TextUtils.isEmpty(mConfirmColor))
            if (confirmButton != null)
                confirmButton.setTextColor(Color.parseColor(mConfirmColor));
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before any callback runs, for both buttons alike.
        this.dismiss();
        if (dialogType == DialogType.OnlyEditText) {
            // The keyboard is hidden only in edit mode, using the edit text's window token.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCommonEditText.getWindowToken(), 0);
        }
        if (v == confirmButton)  {//确认
            if (mCommonDialogCallBack != null){
                // In edit mode the confirm callback gets the current text, which may be empty;
                // every other type uses the no-argument form.
                if (dialogType==DialogType.OnlyEditText)
                    mCommonDialogCallBack.onConfirmClick(mCommonEditText.getEditableText().toString());
                else mCommonDialogCallBack.onConfirmClick();
            }
        }
        if (v == cancelButton){//取消
            if (mCommonDialogCallBack != null)
                mCommonDialogCallBack.onCancelClick();
        }
    }

    @Override
    public void setCancleText(String cancle) {
        // Null or empty restores the default cancel string from resources instead of keeping the
        // previous text.
        if (!TextUtils.isEmpty(cancle)) cancelButton.setText(cancle);
        else cancelButton.setText(context.getResources().getString(R.string.btn_cancel));

    }

    @Override
    public void setCancleVisiable(int cancleVisibility) {
        // Only GONE also hides btn_line; setting VISIBLE later shows the button again but not the
        // line.
        cancelButton.setVisibility(cancleVisibility);
        if (cancleVisibility == View.GONE) btn_line.setVisibility(cancleVisibility);


    }

    /**
     * 设置EditText清除图标的着色
     */
    public void setClearDrawableTint(int rid) {
        mCommonEditText.setClearDrawableTint(rid);
    }

    @Override
    public void setConfirmText(String confirm) {
        if (!TextUtils.isEmpty(confirm)) confirmButton.setText(confirm);
        else confirmButton.setText(context.getResources().getString(R.string.btn_confirm));
    }

    @Override
    public void setConfirmVisiable(int confirmVisibility) {
        confirmButton.setVisibility(confirmVisibility);
        // Same line rule as the cancel button: GONE hides btn_line, and no other value here
        // restores it.
        if (confirmVisibility == View.GONE) btn_line.setVisibility(confirmVisibility);

    }

    /**
     * * 设置dialog中EditText的背景
     *
     * @param rid drawable文件夹下面的图片
     */
    public void setEditTextBackgroudResource(int rid) {
        // Unlike setEditTextMaxLength and setEditTextSingleLine, which skip a null edit text, this
        // throws IllegalArgumentException.
        if (this.mCommonEditText == null) throw new IllegalArgumentException("mCommonEditText is null");
        this.mCommonEditText.setBackgroundResource(rid);
    }

    /**
     * 设置dialog中EditText的提示信息
     */
    public void setEditTextHintMessage(String message) {
        if (!TextUtils.isEmpty(message)) mCommonEditText.setHint(message);
    }

    /**
     * 设置输入的文字最大长度
     */
    public void setEditTextMaxLength(int am) {
        if (this.mCommonEditText != null) {
            // setFilters replaces any earlier filters, so only the length limit remains; with 10,
            // typing stops at ten characters.
            mCommonEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(am)});
        }
    }

    /**
     * 设置dialog中的EditText的文字
     */
    public void setEditTextMessage(String message) {
        if (!TextUtils.isEmpty(message)) mCommonEditText.setText(message);
    }

    /**
     * 设置文本框的单行模式
     */
    public void setEditTextSingleLine() {
        if (this.mCommonEditText != null) this.mCommonEditText.setSingleLine();
    }

    @Override
    public void setMessage(String message) {
        // Null or empty text is ignored, so this setter and the other text setters cannot clear
        // text already shown.
        if (!TextUtils.isEmpty(message)) this.message.setText(message);
    }

    public void setMessageGravity(int gravity) {
        if (this.message != null) message.setGravity(gravity);
    }

    @Override
    public void setSecondMessage(String secondMessage) {
        if (!TextUtils.isEmpty(secondMessage)) this.secondMessage.setText(secondMessage);
    }

    public void setSecondMessageGravity(int gravity) {
        if (this.secondMessage != null) secondMessage.setGravity(gravity);
    }

    @Override
    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) title.setText(text);
    }

    @Override
    public void setTitleGravity(int gravity) {
        title.setGravity(gravity);

    }

    /**
     * 设置dialog的类型
     */
    public void setDialogType(DialogType dialogType) {
        // Every view is made visible first so each type stands alone. For example, going from
        // OnlyEditText to TitleWithMes brings back the title and message and hides the edit text.
        // This also undoes earlier GONE settings on the buttons and the line.
        this.dialogType = dialogType;
        title.setVisibility(View.VISIBLE);
        message.setVisibility(View.VISIBLE);
        secondMessage.setVisibility(View.VISIBLE);
        mCommonEditText.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        btn_line.setVisibility(View.VISIBLE);
        // Both buttons and btn_line stay visible in every type; for example OnlyTwoMes hides only
        // the title and the edit text.
        switch (dialogType) {
            case OnlyTitle:
                message.setVisibility(View.GONE);
                secondMessage.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            case TitleWithMes:
                secondMessage.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            case TitleWithTwoMes:
                mCommonEditText.setVisibility(View.GONE);
                break;
            case OnlyEditText:
                title.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
                secondMessage.setVisibility(View.GONE);
                break;
            case OnlyTwoMes:
                title.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            case OnlyMes:
                title.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                secondMessage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Title: 对话框类型,默认{TitleWithMes}
     */
    public enum DialogType {
        /**
         * 显示标题
         */
        OnlyTitle,
        /**
         * 显示标题,信息
         */
        TitleWithMes,
        /**
         * 显示标题,两条信息
         */
        TitleWithTwoMes,
        /**
         * 两条信息
         */
        OnlyTwoMes,
        /**
         * 单行文本框
         */
        OnlyEditText,
        /**
         * 只显示信息
         */
        OnlyMes,
    }

    /**
     * 由Builder创建HetH5CommonDialog
     */
    public static class DialogBuilder {
        /**
         * Made in the constructor and changed in place by every method; create returns this same
         * instance each time.
         */
        private HetH5CommonDialog dialog;

        public DialogBuilder(Context context) {
            dialog = new HetH5CommonDialog(context);
        }

        public DialogBuilder cancelText(String text) {
            dialog.setCancleText(text);
            return this;
        }

        public DialogBuilder clearDrawableTint(int resId) {
            dialog.setClearDrawableTint(resId);
            return this;
        }

        public DialogBuilder editTextHint(String hint) {
            dialog.setEditTextHintMessage(hint);
            return this;
        }

        public DialogBuilder editTextBackground(int drawableId) {
            dialog.setEditTextBackgroudResource(drawableId);
            return this;
        }

        public DialogBuilder editTextMaxLength(int maxLength) {
            dialog.setEditTextMaxLength(maxLength);
            return this;
        }

        public DialogBuilder messageGravity(int gravity) {
            dialog.setMessageGravity(gravity);
            return this;
        }

        public DialogBuilder title(String text) {
            dialog.setTitle(text);
            return this;
        }

        public DialogBuilder titleGravity(int gravity) {
            dialog.setTitleGravity(gravity);
            return this;
        }

        public DialogBuilder cancelVisible(int visiable) {
            dialog.setCancleVisiable(visiable);
            return this;
        }

        public DialogBuilder editTextSingleLine() {
            dialog.setEditTextSingleLine();
            return this;
        }

        public DialogBuilder confirmVisible(int visiable) {
            dialog.setConfirmVisiable(visiable);
            return this;
        }

        public DialogBuilder editTextMessage(String message) {
            dialog.setEditTextMessage(message);
            return this;
        }

        public DialogBuilder message(String message) {
            dialog.setMessage(message);
            return this;
        }

        public DialogBuilder secondMessage(String secondMessage) {
            dialog.setSecondMessage(secondMessage);
            return this;
        }

        public DialogBuilder secondMessageGravity(int gravity) {
            dialog.setSecondMessageGravity(gravity);
            return this;
        }

        /**
         * Call this before cancelVisible or confirmVisible, since it makes both buttons and the
         * line visible again.
         */
        public DialogBuilder dialogType(DialogType dialogType) {
            dialog.setDialogType(dialogType);
            return this;
        }


        public DialogBuilder confirmText(String text) {
            dialog.setConfirmText(text);
            return this;
        }

        /**
         * The inherited setter stores the callback that onClick calls after each button press.
         */
        public DialogBuilder callback(CommonDialogCallBack mCommonDialogCallBack) {
            dialog.setCommonDialogCallBack(mCommonDialogCallBack);
            return this;
        }

        /**
         * Returns the configured dialog without showing it.
         */
        public HetH5CommonDialog create() {
            return this.dialog;
        }
    }
}
