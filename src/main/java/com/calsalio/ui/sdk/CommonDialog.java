/*
 * A confirm/cancel alert dialog whose single inflated layout holds a title, two message lines, an
 * input field, two buttons and a divider between the buttons. setDialogType decides which of these
 * are visible, and initView starts from TitleWithMes. The setters fill in text, gravity and
 * visibility, and the nested Builder calls those same setters on one dialog created up front. Both
 * buttons dismiss the dialog and then report through the CommonDialogCallBack field inherited from
 * BaseAbstractDialog; for OnlyEditText, confirm also passes the typed text. Because setDialogType
 * resets visibility, it has to come before the visibility setters.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 提醒弹框
 */

public class CommonDialog extends BaseAbstractDialog implements View.OnClickListener {

    private  View mRootView;

    /**
     *  标题
     */
    private  TextView mTitleText;

    /**
     *  描述
     */
    private  TextView mMessageText;

    /**
     *  第二个描述
     */
    private TextView mMessageTextSecond;

    /**
     *  可编辑输入框
     */
    private  CommonEditText mCommonEditText;

    /**
     *  取消按钮
     */
    private  TextView mCancleBtn;

    /**
     *  确定按钮
     */
    private  TextView mConfirmBtn;

    /**
     *  中间分割线
     */
    private  View mLineView;

    private  Context mContext;

    /**
     *  弹框种类
     */
    private DialogType dialogType;

    /**
     * Each constant decides which of title, messages and input field setDialogType hides. The two
     * buttons remain in every type.
     */
    public enum DialogType{
        OnlyTitle,   //只有标题 以及确定取消按钮
        TitleWithMes,  //标题和描述以及确定取消按钮
        TitleWithTwoMes, //标题和两段描述 以及确定取消按钮
        OnlyTwoMes, //两段描述 以及确定取消按钮
        OnlyEditText, //输入框和确定取消按钮
        OnlyMes,  //一段描述 以及确定取消按钮
    }


    public CommonDialog(Context context) {
        this(context,R.style.HetUi_Style_Dialog);
        initView(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }


    /**
     * The root fills the dialog window and is centred. All widget references are looked up once
     * here and reused by every setter.
     */
    private void initView(Context context){
         this.mContext=context;
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
         params.gravity= Gravity.CENTER;
         mRootView= LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_sdk,null);
         setContentView(mRootView,params);

         mTitleText=(TextView)mRootView.findViewById(R.id.common_dialog_title);
         mMessageText=(TextView)mRootView.findViewById(R.id.common_dialog_message);
         mMessageTextSecond=(TextView)mRootView.findViewById(R.id.common_dialog_message2);
         mCommonEditText=(CommonEditText)mRootView.findViewById(R.id.common_dialog_edit_text);
         mCancleBtn=(TextView)mRootView.findViewById(R.id.tv_common_dialog_cancel);
         mConfirmBtn=(TextView)mRootView.findViewById(R.id.tv_common_dialog_confirm);
         mLineView=mRootView.findViewById(R.id.common_dialog_btn_line);


        // Click listeners are attached only to the buttons the layout actually contains.
        if (mCancleBtn!=null){
          mCancleBtn.setOnClickListener(this);
        }
        if (mConfirmBtn!=null){
           mConfirmBtn.setOnClickListener(this);
        }

        // Default type, so an unconfigured dialog shows the title, the first message and both
        // buttons.
        setDialogType(DialogType.TitleWithMes);
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses the dialog before any callback runs.
        dismiss();
        if (dialogType==DialogType.OnlyEditText){
            // Hides the keyboard using the input field's window token, which is only done for the
            // input type.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCommonEditText.getWindowToken(), 0);
        }

        if (v==mConfirmBtn){
            if (mCommonDialogCallBack!=null){
                // Only the input type passes the typed text; every other type calls the
                // argument-less confirm method.
                if (dialogType==DialogType.OnlyEditText){
                    mCommonDialogCallBack.onConfirmClick(mCommonEditText.getEditableText().toString());
                }else {
                    mCommonDialogCallBack.onConfirmClick();
                }
            }
        }

        if (v==mCancleBtn){
            if (mCommonDialogCallBack!=null){
                mCommonDialogCallBack.onCancelClick();
            }
        }

    }


    @Override
    public void setCancleText(String str) {
         // A null or empty string restores the default cancel label from resources instead of
         // leaving it blank.
         if (!TextUtils.isEmpty(str)){
             mCancleBtn.setText(str);
         }else {
             mCancleBtn.setText(mContext.getResources().getString(R.string.btn_cancel));
         }
    }

    @Override
    public void setCancleVisiable(int visiable) {
        mCancleBtn.setVisibility(visiable);
        // Hiding the button also hides the divider. Any other value leaves the divider unchanged,
        // so showing the button again does not bring the divider back.
        if (visiable== View.GONE){
            mLineView.setVisibility(visiable);
        }
    }

    public void setClearDrawableTint(int color){
        mCommonEditText.setClearDrawableTint(color);
    }

    @Override
    public void setConfirmText(String str) {
        if (!TextUtils.isEmpty(str)){
            mConfirmBtn.setText(str);
        }else {
            // Like the cancel label, an empty string falls back to the default confirm label.
            mConfirmBtn.setText(mContext.getResources().getString(R.string.btn_confirm));
        }
    }

    @Override
    public void setConfirmVisiable(int visiable) {
        mConfirmBtn.setVisibility(visiable);
        if (visiable== View.GONE){
            mLineView.setVisibility(visiable);
        }
    }

    public void setDialogType(DialogType dialogType){
        this.dialogType=dialogType;
        //先把所有的控件都设置为可见,然后再控制不可见的
        mTitleText.setVisibility(View.VISIBLE);
        mMessageText.setVisibility(View.VISIBLE);
        mMessageTextSecond.setVisibility(View.VISIBLE);
        mCommonEditText.setVisibility(View.VISIBLE);
        mCancleBtn.setVisibility(View.VISIBLE);
        mLineView.setVisibility(View.VISIBLE);

        // The confirm button is never touched here, so its visibility from setConfirmVisiable
        // survives a type change.
        switch (dialogType){
            case OnlyTitle :
                mMessageText.setVisibility(View.GONE);
                mMessageTextSecond.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            case OnlyEditText:
                mTitleText.setVisibility(View.GONE);
                mMessageText.setVisibility(View.GONE);
                mMessageTextSecond.setVisibility(View.GONE);
                break;
            case OnlyTwoMes:
                mTitleText.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            case OnlyMes:
                mTitleText.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                mMessageTextSecond.setVisibility(View.GONE);
                break;
            case TitleWithMes:
                mMessageTextSecond.setVisibility(View.GONE);
                mCommonEditText.setVisibility(View.GONE);
                break;
            case TitleWithTwoMes:
                mCommonEditText.setVisibility(View.GONE);
                break;

        }
    }

    public void setEditTextBackgroudResource(int resid){
        // Unlike the other input setters, which skip silently, this one throws when the layout has
        // no input field.
        if (mCommonEditText==null){
            throw new IllegalArgumentException("mCommonEditText is null");
        }
        mCommonEditText.setBackgroundResource(resid);
    }

    public void setEditTextHintMessage(String str){
        // An empty or null hint is ignored, and the previous hint stays.
        if (!TextUtils.isEmpty(str)){
            mCommonEditText.setHint(str);
        }
    }

    public void setEditTextMaxLength(int maxLength){
        if (mCommonEditText!=null){
            // Replaces any filters already on the field with this single length limit; for
            // example, 10 stops input at ten characters.
            mCommonEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setEditTextMessage(String str){
        // An empty string is ignored, so this cannot clear text that is already in the field.
        if (!TextUtils.isEmpty(str)){
            mCommonEditText.setText(str);
        }
    }

    public void setEditTextSingleLine(){
        if (mCommonEditText!=null){
            mCommonEditText.setSingleLine();
        }
    }

    @Override
    public void setMessage(String str) {
        // Empty text is ignored, so the previous message stays.
        if (!TextUtils.isEmpty(str)){
            mMessageText.setText(str);
        }
    }

    public void setMessageGravity(int gravity){
        if (mMessageText!=null){
            mMessageText.setGravity(gravity);
        }
    }

    @Override
    public void setSecondMessage(String str) {
        if (!TextUtils.isEmpty(str)){
            mMessageTextSecond.setText(str);
        }
    }

    public void setSecondMessageGravity(int gravity){
        if (mMessageTextSecond!=null){
            mMessageTextSecond.setGravity(gravity);
        }
    }

    @Override
    public void setTitle(String str) {
        if (!TextUtils.isEmpty(str)){
            mTitleText.setText(str);
        }
    }

    @Override
    public void setTitleGravity(int gravity) {
        mTitleText.setGravity(gravity);
    }

    /**
     * These wrappers offer alternative names and only forward to the setters above.
     */
    public void setTitleText(String str) {
        setTitle(str);
    }

    public void setMessageText(String str) {
        setMessage(str);
    }

    public void setCancelText(String str) {
        setCancleText(str);
    }

    public void setCancelVisibility(int visibility) {
        setCancleVisiable(visibility);
    }

    public void setConfirmVisibility(int visibility) {
        setConfirmVisiable(visibility);
    }

    /**
     * These three methods each forward to setCommonDialogCallBack, so they are interchangeable.
     */
    public void setDialogListener(CommonDialogCallBack callBack) {
        setCommonDialogCallBack(callBack);
    }

    public void setOnDialogClickListener(CommonDialogCallBack callBack) {
        setCommonDialogCallBack(callBack);
    }

    public void setButtonClickListener(CommonDialogCallBack callBack) {
        setCommonDialogCallBack(callBack);
    }

    /**
     * 用自定义的view替换整个弹框内容
     */
    public void setContentLayout(View view) {
        // Replaces the whole content. The fields still point to the inflated views, which are no
        // longer shown, so the text and visibility setters stop affecting the screen.
        setContentView(view);
    }

    @Override
    public void show() {
        // Centres the window before showing, when a window exists.
        Window window = getWindow();
        if (window!=null){
            window.setGravity(Gravity.CENTER);
        }
        super.show();
    }

/**
 * Each method applies its change to the dialog immediately, so order matters. For example,
 * dialogType after cancelVisibility(View.GONE) makes cancel and the divider visible again.
 */
public static class Builder{

    private CommonDialog dialog;
    public Builder(Context context) {
       // The dialog is created as soon as the Builder is, with the default TitleWithMes type.
       dialog=new CommonDialog(context);
    }

    public Builder cancelText(String text){
        dialog.setCancleText(text);
        return this;
    }

    /**
     * 设置清除按钮颜色
     */
    public Builder clearDrawableTint(int color) {
        dialog.setClearDrawableTint(color);
        return this;
    }

    /**
     * 设置输入框提示
     *
     */
    public Builder editHintMessage(String text) {
        dialog.setEditTextHintMessage(text);
        return this;
    }

    /**
     * 设置输入框背景
     */
    public Builder editBackgroundResource(int resid) {
        dialog.setEditTextBackgroudResource(resid);
        return this;
    }

    /**
     * 设置输入框最大
     *
     */
    public Builder editMaxLength(int maxLength) {
        dialog.setEditTextMaxLength(maxLength);
        return this;
    }

    /**
     * 设置描述信息位置
     *
     */
    public Builder messageGravity(int gravity) {
        dialog.setMessageGravity(gravity);
        return this;
    }

    /**
     * 设置标题
     *
     */
    public Builder title(String text) {
        dialog.setTitle(text);
        return this;
    }
    /**
     * 设置标题位置
     */
    public Builder titleGravity(int gravity) {
       dialog.setTitleGravity(gravity);
       return this;
    }

    /**
     * 设置取消按钮显示状态
     *
     */
    public Builder cancelVisibility(int visiable) {
        dialog.setCancleVisiable(visiable);
        return this;
    }
    /**
     * 设置输入框为单行
     *
     */
    public Builder singleLine() {
        dialog.setEditTextSingleLine();
        return this;
    }
    /**
     * 设置确定按钮显示状态
     *
     */
    public Builder confirmVisibility(int visiable) {
        dialog.setConfirmVisiable(visiable);
        return this;
    }
    /**
     * 设置输入框默认值
     *
     */
    public Builder editMessage(String text) {
        dialog.setEditTextMessage(text);
        return this;
    }
    /**
     * 设置描述信息
     */
    public Builder message(String text){
        dialog.setMessage(text);
        return this;
    }

    /**
     * 设置第二段描述
     */
    public Builder secondMessage(String text){
        dialog.setSecondMessage(text);
        return this;
    }

    /**
     * 设置第二段描述位置
     *
     */
    public Builder secondMessageGravity(int gravity) {
        dialog.setSecondMessageGravity(gravity);
        return this;
    }
    /**
     * 设置DialogType
     *
     */
    public Builder dialogType(DialogType dialogType) {
        dialog.setDialogType(dialogType);
        return this;
    }
    /**
     * 设置确定按钮显示文字
     *
     */
    public Builder confirmText(String text){
        dialog.setConfirmText(text);
        return this;
    }
    /**
     * 设置回调函数
     */
    public Builder callback(BaseAbstractDialog.CommonDialogCallBack callBack) {
        dialog.setCommonDialogCallBack(callBack);
        return this;
    }

    /**
     * 创建提醒 弹框
     *
     */
    public CommonDialog build(){
        // Returns the same dialog instance on every call and does not show it; the caller still
        // has to call show.
        return dialog;
    }

}

}
