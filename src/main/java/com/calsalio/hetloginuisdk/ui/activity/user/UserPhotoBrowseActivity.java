/*
 * Shows the user's avatar full screen and lets the user replace it from the camera or the album,
 * or save it to the device. The user bean arrives as an intent extra that start() puts in. The
 * top-bar icon opens a sheet whose item positions drive onItemClick. Camera and album results come
 * back through onActivityResult, go to cropping, and a finished crop triggers uploadAvatar. On a
 * successful upload the avatar URL is written back into the bean, stored as the current user and
 * shown again.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommonRepository;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.PhotoManager;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonSaveDialog;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class UserPhotoBrowseActivity extends GeneralBaseActivity implements CommonSheetDialog.OnSheetItemClick,View.OnLongClickListener{
    public static final String TAG = UserPhotoBrowseActivity.class.getSimpleName();
    private SimpleDraweeView avatarView;
    private CommonSheetDialog sheetDialog;
    /**
     * Bean read from the "USER_BEAN" extra; it supplies the avatar URL and user name and takes the
     * new avatar URL after an upload.
     */
    private HetUserInfoBean userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_browse_photo;
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The key must match the one start() writes, or userInfo stays null and showAvatar
            // does nothing.
            userInfo = (HetUserInfoBean) intent.getSerializableExtra("USER_BEAN");
            showAvatar();
        }
    }

    @Override
    public void initParams() {
        initData();
    }


    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.photo_title));
        resetTopBar();
        setRightIcon(R.drawable.top_bar_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSheetDialog();
            }
        });
        avatarView = findViewById(R.id.frsco_img);

    }

    /**
     * 申请相机权限
     */
    private void requestCameraPermission(){

        // From API 23 the camera permission has to be granted at runtime, so the camera opens only
        // once RxPermissions reports a grant; on older versions it was granted at install and the
        // camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            Logc.info(TAG, "申请相机权限成功");
                            PhotoManager.getInstance().openCamera(UserPhotoBrowseActivity.this);
                        } else {
                            showToast(getString(R.string.het_login_photo_pression_error));
                        }
                    });
        }else {
            PhotoManager.getInstance().openCamera(UserPhotoBrowseActivity.this);
        }

    }

    /**
     * Request codes 1 (camera) and 2 (album) both lead to the cropper, which returns with code 3
     * and starts the upload. Other non-OK results are ignored, except a crop error, which is only
     * logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: 拍照返回, 2: 相册返回, 3: 裁剪完成
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The crop source is PhotoManager.cameraUri, not the returned intent.
            PhotoManager.getInstance().cropImage(PhotoManager.cameraUri, UserPhotoBrowseActivity.this);
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            // The album result carries the picked image's Uri in data; with no data nothing is
            // cropped.
            if(data != null)
                PhotoManager.getInstance().cropImage(data.getData(), UserPhotoBrowseActivity.this);
        } else if (resultCode == RESULT_OK && requestCode == 3) {
            uploadAvatar();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Logc.info(TAG, UCrop.getError(data).getMessage(), false);
        }
    }

    private void showAvatar() {
        if (userInfo == null) {
            return;
        }
        String avatar = userInfo.getAvatar();
        // An empty avatar URL leaves the current image in place, and a null view, if this runs
        // before initView has found it, is skipped.
        if (avatarView != null && !TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(Uri.parse(avatar));
        }
    }

    /**
     * 显示面板弹框
     */
    private void showSheetDialog() {
        // The sheet is built once and reused until dismissDialog clears the field, after which the
        // next call builds a new one.
        if (sheetDialog == null) {
            synchronized (UserPhotoBrowseActivity.class) {
                sheetDialog = new CommonSheetDialog(this);
                sheetDialog.setCancelText(getString(R.string.btn_cancel));
                // Item order sets the positions handled in onItemClick: 0 camera, 1 album, 2 save.
                sheetDialog.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert), getString(R.string.uploading_save));
                sheetDialog.setOnSheetItemClickListener(this);
            }
        }
        sheetDialog.show();
    }

    /**
     * 弹框消失
     */
    public void dismissDialog() {
        if (sheetDialog != null) {
            sheetDialog.dismiss();
            sheetDialog = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0://拍摄照片
                requestCameraPermission();

                break;
            case 1://从相册中选择
                PhotoManager.getInstance().openAlbum(UserPhotoBrowseActivity.this);
                break;
            case 2://保存头像
                String imgUrl = userInfo.getAvatar();
                // The file name joins the user name and the current millisecond time, e.g. user
                // name "user" at 123456 ms gives "user_123456".
                String fileName = userInfo.getUserName() + "_" + System.currentTimeMillis();
                if (TextUtils.isEmpty(imgUrl)) {
                    showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_unselected));
                } else {
                    PhotoManager.getInstance().savePhoto(imgUrl, fileName, new ILoginCallback() {
                        @Override
                        public void onSuccess(Object userBeans, int requestId) {
                            showSaveDialog(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_save_success));
                        }

                        @Override
                        public void onFailure(int errCode, String message, int requestId) {
                            showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));
                        }
                    });
                }
                break;
            // Dismissing also drops the sheet, so the next showSheetDialog builds it again.
            case 3:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示弹框
     * @param status  状态
     * @param message 信息
     */
    public void showSaveDialog(CommonSaveDialog.DialogStatus status, String message) {
        // A new dialog is created on every call, so each result gets its own dialog.
        CommonSaveDialog dialog = new CommonSaveDialog(context);
        dialog.setMessage(message);
        dialog.showStatus(status);
        dialog.show();
    }


    @Override
    public void onCancelClick() {

    }

    /**
     * 重新设置头像
     */
    private void uploadAvatar() {
        Logc.debug("拍照上传................................");
        // The cropped image is uploaded from the path PhotoManager returns here.
        String picPath = PhotoManager.getInstance().getCameraPath();
        File imgFile = new File(picPath);

        try {
            // The repository shows the uploading prompt and emits one ApiResult; an OK result
            // updates the avatar, and a failed result or a stream error shows the failure dialog.
            new HetLoginCommonRepository(this).uploadAvatar(imgFile,getResources().getString(R.string.login_prompt_uploading_avatar)).subscribe(
                    (ApiResult<String> apiResult) -> {
                        if (apiResult.isOk()) {
                            // An OK result with no data changes nothing and shows no dialog.
                            if(apiResult.getData() != null){
                                userInfo.setAvatar(apiResult.getData());
                                // 保存用户
                                UserInfoManager.getInstance().setCurrentUser(userInfo);
                                showAvatar();
                                showSaveDialog(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_upload_success));
                            }
                        } else {
                            showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
                        }

                    }, throwable -> showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail)));

        } catch (Exception e) {
            // Handles exceptions thrown while building or subscribing to the request, which the
            // error lambda above does not receive.
            showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
            Logc.debug(TAG, e.toString());

        }
    }


    @Override
    public boolean onLongClick(View view) {
        sheetDialog.show();
        return false;
    }

    /**
     * Launches the screen with the bean under "USER_BEAN", the key initData reads back.
     */
    public static void start(Context context,HetUserInfoBean userInfo){
        Intent intent = new Intent(context, UserPhotoBrowseActivity.class);
        intent.putExtra("USER_BEAN",userInfo);
        context.startActivity(intent);
    }
}
