/*
 * Collects a feedback report (question type, text of up to 150 characters, optional contact, up to
 * three pictures, an optional device and an optional option from a server-fetched list) and
 * submits it through FeedbackApi. The launch extras "isFromLogout" and "isSkin" fix the starting
 * question type at 6 or 5, otherwise 0, and decide which extra radio buttons the type picker
 * shows. On submit, validateAndSubmit checks the inputs and then uploads every chosen picture
 * through TencentCosManager. Each returned URL goes through uploadHandler, whose listener joins
 * the URLs and, once the pending count reaches zero, calls submitOrConfirmLogout. For a logout
 * report, a confirmation dialog sits between the uploads and submitFeedback.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackPictureAdapter;
import com.calsalio.hetsettingsdk.adapter.OptionAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.OptionBean;
import com.calsalio.hetsettingsdk.manager.ImageManager;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.hetsettingsdk.utils.HandlerUtil;
import com.calsalio.hetsettingsdk.utils.ImageUtil;
import com.calsalio.hetsettingsdk.utils.SettingsMenuItems;
import com.calsalio.log.Logc;
import com.calsalio.tencentsdk.TencentCosManager;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.calsalio.ui.sdk.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

public class FeedbackAddActivity extends HetSettingBaseActivity implements FeedbackPictureAdapter.PictureClickListener, View.OnClickListener {

    /**
     * Sentinel for "no device chosen"; also the fallback when the device result carries no
     * productId.
     */
    private static final int NO_PRODUCT_ID = -1;
    public static final int REQUEST_DEVICE = 10;
    /**
     * Upper bound on real pictures; the add-picture placeholder only appears while the list holds
     * fewer than this.
     */
    public static final int MAX_PICTURE_COUNT = 3;
    /**
     * Placeholder entry kept as the last item of pictureList while it holds fewer than
     * MAX_PICTURE_COUNT pictures; the adapter reports it as the tag of the add cell, and it is
     * stripped before uploading.
     */
    public static final String ADD_PICTURE_TAG = "add_picture";
    /**
     * The what code on uploadHandler messages whose obj is one uploaded picture URL.
     */
    private static final int MSG_UPLOAD_DONE = 1;
    /**
     * 预览已选择的图片
     */
    private static final int REQUEST_PREVIEW = 20;
    private static final int REQUEST_ALBUM = 30;

    /**
     * Current question type, 0 to 6; it picks which validations run, and the server receives it
     * plus one.
     */
    private int  questionType;
    /**
     * Copied when the object is built, while questionType is still 0. Reset to questionType when
     * the picker opens, then updated through onTypeChanged.
     */
    private int  selectedType  = questionType;
    private TextView questionTypeView;
    private LinearLayout belongDeviceLayout;
    private TextView deviceNameView;
    private EditText suggestionEdit;
    private EditText contactEdit;
    private String  content;
    private String  contact;
    /**
     * Only sent when questionType is 1; for any other type submitFeedback sends -1 instead.
     */
    private int    productId = NO_PRODUCT_ID;
    /**
     * Raw list taken from the "deviceList" extra; it may be null when the launcher passed none,
     * which onClick checks before opening the device chooser.
     */
    private ArrayList    deviceList;
    private ArrayList<String> pictureList;
    private FeedbackPictureAdapter    pictureAdapter;
    private ImageManager imageManager;
    private CommonSheetDialog photoSheetDialog;
    /**
     * Comma-joined URLs of the pictures uploaded in the current round, e.g. "u1,u2" after two
     * uploads.
     */
    private String                 uploadedUrls      = "";
    /**
     * Number of uploads still awaited in the current round; set by validateAndSubmit and counted
     * down by uploadListener.
     */
    private int                    pendingUploads;
    private HandlerUtil.MessageListener uploadListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries one URL, and the round completes only when the last expected
            // one arrives. Example with two pictures: "" becomes "u1," and then "u1,u2,". At zero
            // the trailing comma is cut, leaving "u1,u2", and submission starts.
            if (msg.what == MSG_UPLOAD_DONE) {
                pendingUploads--;
                String url = (String) msg.obj;
                uploadedUrls = uploadedUrls + url + ",";
                if (pendingUploads == 0) {
                    uploadedUrls = uploadedUrls.substring(0, uploadedUrls.length() - 1);
                    submitOrConfirmLogout();
                }
            }
        }
    };
    /**
     * Delivers upload results to uploadListener so the counter and the URL string are only changed
     * from its handleMessage.
     */
    private HandlerUtil.WeakHandler2 uploadHandler = new HandlerUtil.WeakHandler2(uploadListener);
    /**
     * True until a submit fails. While false, the next attempt skips re-uploading and resends the
     * URLs kept from the last round; onSubmitSuccess sets it back to true.
     */
    private boolean uploadSuccess = true;
    /**
     * 主题皮肤具体设置信息问题
     */
    private ListView questionListView;
    private OptionAdapter optionAdapter;
    /**
     * Replaced by the server list in getQuestionsLink; the selected position is read back through
     * optionAdapter.getCheckedPosition().
     */
    List<OptionBean> optionList = new ArrayList<>();
    /**
     * Start index of the latest edit in suggestionEdit, recorded by onTextChanged for the trimming
     * in afterTextChanged.
     */
    private int changeStart = 0;
    private int maxLength = 150;
    private boolean fromSkin;
    private boolean fromLogout;
    private View skinView;
    /**
     * Kept as a field so the button listeners built in showLogoutTipsDialog can dismiss the dialog
     * that builder.show() returns afterwards.
     */
    AlertDialog      logoutDialog;
    String logoutTipHtml = "您正在提交<font color= \"#ff0000\"> 账户注销 </font>申请，客服将会在3-5个工作日内为您注销，注销后此账户无法再次登录。您确定要提交注销申请吗？";

    /**
     * Display names indexed by question type; confirmQuestionType reads index selectedType, so it
     * needs an entry for every type from 0 to 6.
     */
    String[] questionTypeNames ;

    @Override
    public void OnPictureClickListener(View view, String tag, int position) {

        // The add cell opens the camera/album sheet; any other cell opens the preview of all
        // selected pictures, which may return a changed list.
        if (ADD_PICTURE_TAG.equals(tag)) {
            showPictureSheet();
        } else {
            //跳转到已选图片预览页面
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            intent.putStringArrayListExtra("extra_photos", pictureList);
            //图片位置不带+号偏移量
            intent.putExtra("extra_current_item", position);
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_add;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.suggestion_feedback));
        applyTopBarStyle();
        // Absent extras read as false, so a plain start() opens with question type 0.
        fromLogout = getIntent().getBooleanExtra("isFromLogout", false);
        fromSkin = getIntent().getBooleanExtra("isSkin", false);
        skinView = findViewById(R.id.view_skin);
        questionListView = (ListView) findViewById(R.id.listview);
        optionAdapter = new OptionAdapter(this, optionList);
        questionListView.setAdapter(optionAdapter);
        questionTypeNames=  SettingsMenuItems.getDefaultMenuArray(this);
        setRightText(getString(R.string.common_setting_commit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        questionTypeView = (TextView) findViewById(R.id.tv_question_type);
        LinearLayout questionTypeLayout = (LinearLayout) findViewById(R.id.questionType);
        questionTypeLayout.setOnClickListener(this);
        //账户注销问题不可更改
        questionTypeLayout.setClickable(!fromLogout);
        if (fromLogout) {
            questionTypeView.setText(getString(R.string.account_logout));
            skinView.setVisibility(View.GONE);
            questionType = 6;
        } else if (fromSkin) {
            questionTypeView.setText(getString(R.string.common_setting_take_photos));
            skinView.setVisibility(View.VISIBLE);
            questionType = 5;
        } else {
            questionTypeView.setText(getString(R.string.common_setting_suggestion_desc));
            skinView.setVisibility(View.GONE);
            questionType = 0;
        }

        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        belongDeviceLayout = (LinearLayout) findViewById(R.id.belongDevice);
        belongDeviceLayout.setOnClickListener(this);
        suggestionEdit = (EditText) findViewById(R.id.suggestion_et);
        contactEdit = (EditText) findViewById(R.id.suggestion_contact);
        suggestionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The length before the edit lets afterTextChanged work out how many characters
                // this edit inserted.
                lengthBeforeChange = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStart = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int restCount = s.length();
                // Only the overflowing tail of the inserted text is removed. Example: 148
                // characters, 5 pasted at index 10. restCount is 153, exceed 3 and el 5, so
                // nchanges is 2, newloc 12 and end 15. Deleting [12,15) leaves 150 characters with
                // the cursor at 12.
                if (restCount > maxLength) {
                    int exceed = restCount - maxLength;
                    int el = (restCount - lengthBeforeChange);
                    int nchanges = el - exceed;
                    int newloc = changeStart + nchanges;
                    int end = changeStart + el;
                    Editable trimmed = s.delete(newloc, end);
                    suggestionEdit.setText(trimmed.toString());
                    suggestionEdit.setSelection(newloc);
                    ToastUtil.showShortToast(FeedbackAddActivity.this, getString(R.string.common_max_length_limit));
                }
            }
        });

        GridView gridView = (GridView) findViewById(R.id.gv_feedback_picture);
        pictureAdapter = new FeedbackPictureAdapter(context);
        pictureList = new ArrayList<String>();
        // The list starts with only the placeholder, so the grid first shows a single add cell.
        pictureList.add(ADD_PICTURE_TAG);
        pictureAdapter.setPictures(pictureList);
        pictureAdapter.setPictureClickListener(this);
        gridView.setAdapter(pictureAdapter);

        deviceList = (ArrayList) getIntent().getSerializableExtra("deviceList");
        //初始化图片管理器
        imageManager = new ImageManager(context);
        getQuestionsLink();
    }

    private void getQuestionsLink() {
        // Fetches the selectable options; a failure is ignored and the list stays empty. On
        // success the adapter gets the new data, and a refresh is posted 200 ms later on handler.
        FeedbackApi.getInstance().getQuestionLinks(6).subscribe(new Action1<ApiResult<List<OptionBean>>>() {
            @Override
            public void call(ApiResult<List<OptionBean>> listApiResult) {
                optionList=listApiResult.getData();
                optionAdapter.setOptions(optionList);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        optionAdapter.notifyDataSetChanged();
                    }
                },200);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera, preview or device chooser leaves the current pictures and
        // device unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ALBUM:  //相册选图返回

                // The picker result replaces the whole list, then gets the placeholder back if
                // there is room; three pictures leave no add cell.
                ArrayList<String> photos = data.getStringArrayListExtra("select_result");
                if (photos.size() < MAX_PICTURE_COUNT) {
                    photos.add(ADD_PICTURE_TAG);
                }
                pictureList = photos;
                pictureAdapter.setPictures(pictureList);

                break;
            case REQUEST_CAMERA:  //拍照
                // The new photo is put in front of the placeholder. [a, add] becomes [a, p, add],
                // while [a, b, add] becomes [a, b, p] with no add cell.
                if (imageManager.getResultPath() != null) {
                    pictureList.remove(ADD_PICTURE_TAG);
                    pictureList.add(imageManager.getResultPath());
                    imageManager.clearResult();
                }

                if (pictureList.size() < MAX_PICTURE_COUNT)
                    pictureList.add(ADD_PICTURE_TAG);

                pictureAdapter.setPictures(pictureList);
                break;
            case REQUEST_PREVIEW:  //已选图片预览返回
                // The preview returns the pictures that remain, so removals there shrink the list
                // and bring the add cell back.
                ArrayList<String> selectPhotos = data.getStringArrayListExtra("preview_result");
                if (selectPhotos.size() < MAX_PICTURE_COUNT)
                    selectPhotos.add(ADD_PICTURE_TAG);

                pictureList = selectPhotos;
                pictureAdapter.setPictures(selectPhotos);
                break;
            case REQUEST_DEVICE:
                productId = data.getIntExtra("productId", NO_PRODUCT_ID);
                String name = data.getStringExtra("deviceName");
                deviceNameView.setText(name);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.questionType) {
            showQuestionTypeDialog();
        } else if (v.getId() == R.id.belongDevice) {
            // With no devices passed in at launch, the chooser is not opened and a toast is shown
            // instead.
            if (deviceList == null || deviceList.size() == 0) {
                ToastHelper.showToast(this, getString(R.string.common_setting_no_devicelist));
                return;
            }
            BelongToActivity.start(FeedbackAddActivity.this, deviceList, productId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Passes the bundle to imageManager so state it keeps for the camera flow survives
        // activity recreation; REQUEST_CAMERA handling later reads it through getResultPath.
        imageManager.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        imageManager.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a bottom sheet of type radio buttons. Type 5 is shown only when opened from skin, and
     * type 6 only when opened from logout.
     */
    private void showQuestionTypeDialog() {

        final CommonBottomDialog dialog = new CommonBottomDialog(this);
        View dialogcontent = View.inflate(this, R.layout.pop_feedback_question_type, null);

        RadioButton radioBtn5= (RadioButton) dialogcontent.findViewById(R.id.type5);
        if (!fromSkin) {
            radioBtn5.setVisibility(View.GONE);
        }else{
            radioBtn5.setVisibility(View.VISIBLE);
        }
        RadioButton radioBtn6= (RadioButton) dialogcontent.findViewById(R.id.type6);
        if (!fromLogout) {
            radioBtn6.setVisibility(View.GONE);
        }else{
            radioBtn6.setVisibility(View.VISIBLE);
        }

        TextView cancelBtn = (TextView) dialogcontent.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(v -> dismissDialog(dialog, v));

        TextView confirmBtn = (TextView) dialogcontent.findViewById(R.id.tv_confirm);
        confirmBtn.setOnClickListener(v -> confirmQuestionType(dialog, v));

        RadioGroup rg = (RadioGroup) dialogcontent.findViewById(R.id.rg_type);
        // Start the pending choice from the committed type, so Cancel leaves questionType as it
        // was. onTypeChanged already changes the device and skin section visibility as the radio
        // changes, before Confirm.
        selectedType = questionType;
        checkRadioType(questionType,rg);
        rg.setOnCheckedChangeListener(this::onTypeChanged);

        dialog.setContentView(dialogcontent);
        dialog.show();
    }

    /**
     * Commits the radio choice as questionType and shows its name from questionTypeNames.
     */
    final void confirmQuestionType(CommonBottomDialog dialog, View view) {

        questionType = selectedType;
        questionTypeView.setText("");
        questionTypeView.setText(questionTypeNames[selectedType]);
        dialog.dismiss();
    }

    /**
     * Length of suggestionEdit just before the current edit, set in beforeTextChanged.
     */
    private int lengthBeforeChange;

    /**
     * Sends the report with the type shifted by one (type 6 is sent as 7), the joined picture URLs
     * and the checked option position, which is -1 when nothing is checked.
     */
    private void submitFeedback() {

        showLoadingDialog(getString(R.string.common_setting_submit_now));
        int productCode=-1;
        if(questionType==1){
            productCode=productId;
        }

        FeedbackApi.getInstance().submitFeedback(contact, content, productCode, questionType + 1, uploadedUrls,optionAdapter.getCheckedPosition())
                .subscribe(this::onSubmitSuccess, this::onSubmitFailure);



    }

    /**
     * Resets uploadSuccess so the next report uploads its pictures again. Except after a logout
     * report, it opens FeedBackActivity before closing this screen.
     */
    final void onSubmitSuccess(ApiResult apiResult) {
        uploadSuccess = true;
        hideLoadingDialog();
        if (!fromLogout) {
            FeedBackActivity.startWithSkin(this, deviceList,fromSkin);
        }
        finish();
    }

    /**
     * Checks run in order, and each failure shows a toast and stops: text required, contact
     * format, device for type 1, option for type 5, then network. Only after all of them does the
     * upload round start.
     */
    private void validateAndSubmit() {
        content = suggestionEdit.getText().toString().trim();
        contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showToast(this, getResources().getString(R.string.suggestion_question_input));
            return;
        } else if (!TextUtils.isEmpty(contact)) {
            // An empty contact is allowed. A non-empty one must match either an 11-digit mobile
            // pattern (a listed three-digit prefix followed by 8 digits, e.g. 13 plus 9 more
            // digits) or a mail-address pattern.
            boolean isMobileNO = contact.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(199)|(198)|(166)|(145)|(147))\\d{8}$");
            boolean isValidAddress = contact.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$");
            if (!isMobileNO && !isValidAddress) {
                ToastHelper.showToast(this, getResources().getString(R.string.common_account_format_wrong));
                return;
            }
        }

        if (questionType == 1 && productId == NO_PRODUCT_ID) {
            ToastHelper.showTipToast(this, getString(R.string.common_setting_please_choose));
            return;
        }

        // Type 5 needs an entry from the server option list to be checked.
        if (questionType == 5) {
            if (optionAdapter.getCheckedPosition()==-1){
                ToastHelper.showTipToast(this, getString(R.string.common_setting_please_choose_take_photo));
                return;
            }
        }


        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, getString(R.string.cb_no_network));
            return;
        }

        // Reset before a new upload round so URLs from an earlier attempt are not joined onto this one.
        if (uploadSuccess) {
            uploadedUrls = "";
        }

        // Works on a copy so removing the placeholder leaves the grid's list untouched.
        ArrayList<String> list = new ArrayList<String>(pictureList);
        if (list.contains(ADD_PICTURE_TAG)) {
            list.remove(ADD_PICTURE_TAG);
        }

        // After a failed submit, uploadSuccess is false, so this branch is skipped and the earlier
        // uploadedUrls are sent again. With no pictures, submission goes straight ahead with an
        // empty URL string.
        if (uploadSuccess && list.size() > 0) {
            pendingUploads = list.size();
            for (String path : list) {
                uploadPicture(path);
            }
        } else {
            //向后台提交新增问题意见
            submitOrConfirmLogout();
        }
    }

    /**
     * Shared end point of both paths: the last upload arriving, or no uploads to do. Logout
     * reports need the user's confirmation first.
     */
    private void submitOrConfirmLogout() {
        if (fromLogout) {
            showLogoutTipsDialog();
        } else {
            submitFeedback();
        }
    }

    private void showLogoutTipsDialog() {
        View dialogContentView = View.inflate(this, R.layout.dialog_logout_tips, null);
        TextView dialogMsgTv = (TextView) dialogContentView.findViewById(R.id.tv_msg);
        TextView sure = (TextView) dialogContentView.findViewById(R.id.sure);
        TextView cancel = (TextView) dialogContentView.findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                submitFeedback();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the loading dialog in case one is showing; no submission happens, and
                // pressing submit again starts over.
                logoutDialog.dismiss();
                hideLoadingDialog();
            }
        });
        dialogMsgTv.setText(Html.fromHtml(logoutTipHtml));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogContentView);
        logoutDialog = builder.show();
        logoutDialog.setCancelable(true);
    }

    /**
     * Each launcher puts "deviceList" in the extras plus only the flags it takes; initView reads
     * any flag left out as false.
     */
    public static void startFromLogout(Activity context, ArrayList<DeviceBean> mDeviceBeans ,boolean isFromLogout) {
        Bundle extras = new Bundle();
        extras.putSerializable("deviceList", mDeviceBeans);
        extras.putBoolean("isFromLogout", isFromLogout);
        AppTools.startForwardActivity(context, FeedbackAddActivity.class, extras, false);
    }

    public static void startWithOptions(Activity context, ArrayList<DeviceBean> mDeviceBeans , boolean isSkin , boolean isFromLogout) {
        Bundle extras = new Bundle();
        extras.putSerializable("deviceList", mDeviceBeans);
        extras.putBoolean("isFromLogout", isFromLogout);
        extras.putBoolean("isSkin", isSkin);

        AppTools.startForwardActivity(context, FeedbackAddActivity.class, extras, false);
    }
    public static void startFromSkin(Activity context, ArrayList<DeviceBean> mDeviceBeans , boolean isSkin) {
        Bundle extras = new Bundle();
        extras.putSerializable("deviceList", mDeviceBeans);
        extras.putBoolean("isSkin", isSkin);

        AppTools.startForwardActivity(context, FeedbackAddActivity.class, extras, false);
    }
    public static void start(Activity context, ArrayList<DeviceBean> mDeviceBeans) {
        Bundle extras = new Bundle();
        extras.putSerializable("deviceList", mDeviceBeans);
        AppTools.startForwardActivity(context, FeedbackAddActivity.class, extras, false);
    }

    /**
     * Used by getQuestionsLink to post the delayed adapter refresh.
     */
    private Handler handler = new Handler();
    /**
     * Maps a type 0 to 6 onto its radio button; any other value leaves the group unchecked.
     */
    private void checkRadioType(int checkedId, RadioGroup rg) {
        switch (checkedId){
            case 0:
                rg.check(R.id.type0);
                break;
            case 1:
                rg.check(R.id.type1);

                break;
            case 2:
                rg.check(R.id.type2);

                break;
            case 3:
                rg.check(R.id.type3);

                break;
            case 4:
                rg.check(R.id.type4);

                break;
            case 5:
                rg.check(R.id.type5);

                break;
            case 6:
                rg.check(R.id.type6);

                break;
        }

    }

    /**
     * Records the pending type and updates the form. Only type 1 shows the device row; types 5 and
     * 6 show the skin option list.
     */
    final void onTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.type0) {
            selectedType = 0;
            belongDeviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type1) {
            selectedType = 1;
            belongDeviceLayout.setVisibility(View.VISIBLE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type2) {
            selectedType = 2;
            belongDeviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type3) {
            selectedType = 3;
            belongDeviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type4) {
            selectedType = 4;
            belongDeviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type5) {
            selectedType = 5;
            belongDeviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.type6) {
            selectedType = 6;
            belongDeviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.VISIBLE);
        }
    }

    static void dismissDialog(CommonBottomDialog dialog, View v) {
        dialog.dismiss();
    }

    private static final int REQUEST_CAMERA = 40;

    private void requestCameraPermission() {
        // From API 23 on, permissions are requested at run time; both camera and storage must be
        // granted for the result to be true. Older versions go straight to the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(this::onCameraPermissionResult);
        } else {
            openCamera();
        }
    }

    final void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            openCamera();
        } else {
            ToastHelper.showResToast(context, R.string.common_msg_no_camera);
        }
    }

    private void requestAlbumPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request("android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe(this::onAlbumPermissionResult);
        } else {
            openPicturePicker();
        }
    }

    private void openPicturePicker() {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        // The picker is capped at MAX_PICTURE_COUNT and receives the current list as its starting
        // selection.
        intent.putExtra("select_count_mode", 1);
        intent.putExtra("max_select_count", MAX_PICTURE_COUNT);
        intent.putStringArrayListExtra("default_result", pictureList);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    final void onAlbumPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            openPicturePicker();
        } else {
            ToastHelper.showResToast(context, R.string.common_msg_no_external);
        }
    }

    private void openCamera() {
        try {
            Intent cameraIntent = imageManager.createCameraIntent();
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } catch (IOException e) {
            Toast.makeText(context, R.string.common_msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void showPictureSheet() {
        // Built once and reused. Item 0 is the camera and item 1 the album, each behind its
        // permission request.
        if (photoSheetDialog == null) {
            photoSheetDialog = new CommonSheetDialog(context);
            photoSheetDialog.setCancelText(context.getString(R.string.btn_cancel));
            photoSheetDialog.setItems(context.getString(R.string.uploadHeader_fromCamera), context.getString(R.string.uploadHeader_fromAlbert));
            photoSheetDialog.setOnSheetItemClickListener(new CommonSheetDialog.OnSheetItemClick() {
                @Override
                public void onCancelClick() {
                    photoSheetDialog.dismiss();
                }

                @Override
                public void onItemClick(int pos) {
                    switch (pos) {
                        case 0:
                            requestCameraPermission();
                            break;

                        case 1:
                            requestAlbumPermission();
                            break;
                    }
                }
            });
        }
        photoSheetDialog.show();
    }

    /**
     * Passes the picture through ImageUtil.compressImage with 50 and uploads the resulting file.
     * Each URL it returns counts one step toward ending the round in uploadListener.
     */
    private void uploadPicture(String url) {

        String compressImage = ImageUtil.compressImage(url, 50);

        File uploadFile = new File(compressImage);
        TencentCosManager.getInstance(this).uploadFile(uploadFile, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed upload never posts a message, so pendingUploads stays above zero and
                // this round does not submit. uploadSuccess stays true, so the next press resets
                // and re-uploads.
                hideLoadingDialog();
                ToastHelper.showToast(FeedbackAddActivity.this, getString(R.string.common_setting_picture_upload_fail));
            }

            @Override
            public void onNext(String s) {
                Logc.log("upload url=" + s);
                //上传图片成功
                Message msg = new Message();
                msg.what = MSG_UPLOAD_DONE;
                msg.obj = s;
                uploadHandler.sendMessage(msg);


            }
        });

    }

    /**
     * Clearing uploadSuccess makes the next validateAndSubmit reuse uploadedUrls instead of
     * uploading the pictures again.
     */
    final void onSubmitFailure(Throwable throwable) {
        uploadSuccess = false;
        ToastHelper.showToast(this, getString(R.string.common_setting_submit_fail));

                    hideLoadingDialog();
    }
}
