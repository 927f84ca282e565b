/*
 * Shows a find-friends screen with a fixed list of accounts and rows for contacts and for sharing
 * an app download link. The list comes from the embedded JSON, parsed by Gson into a
 * pull-to-refresh list; tapping an entry opens that account's user home. The contacts row first
 * requires a bound phone, then the READ_CONTACTS permission. A denied permission leads to a dialog
 * that opens the app's system settings, and returning from there re-checks the permission under
 * the same request code before opening ContactActivity. The share rows check that the chat client
 * is installed, onResume marks missing clients on their icons, and a lazily created share manager
 * is released in onDestroy.
 */
package com.calsalio.sleep.dolphin.component.invitation.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.communitybase.FriendAdapter;
import com.calsalio.communitybase.NetworkUtils2;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.share.CommonShareManagger;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.component.invitation.bean.AccountFriendBean;
import com.calsalio.sleep.dolphin.component.invitation.fragment.AlertDialogFragment;
import com.calsalio.sleep.dolphin.manager.CmsUrls;
import com.calsalio.sleep.dolphin.manager.LoginStateUtil;
import com.calsalio.sleep.dolphin.view.activity.BindPhoneActivity;

import java.util.List;

public class FindFriendActivity extends DolphinBaseActivity {
    /**
     * 联系人权限
     */
    private static final int REQUEST_CODE_CONTACTS = 0x40;
    @BindView(id = R.id.x_recyclerview)
    XRecyclerView recyclerView;
    @BindView(id = R.id.ll_contact, onclick = true)
    LinearLayout llContact;
    @BindView(id = R.id.ll_weixin, onclick = true)
    LinearLayout llWeixin;
    @BindView(id = R.id.ll_moments, onclick = true)
    LinearLayout llMoments;
    @BindView(id = R.id.ll_qq, onclick = true)
    LinearLayout llQq;
    @BindView(id = R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(id = R.id.iv_weixin_firend_moments)
    ImageView ivWeixinMoments;
    @BindView(id = R.id.iv_qq)
    ImageView ivQq;

    /**
     * Stays null until the first share, because shareTo creates it lazily and then reuses it;
     * onDestroy therefore null-checks before releasing it.
     */
    private CommonShareManagger shareManager;
    /**
     * Holds only the latest bind-phone dialog; the permission-settings dialog is kept in a local
     * variable instead.
     */
    private AlertDialogFragment alertDialogFragment;
    private FriendAdapter friendAdapter;

    /**
     * Built-in friend entries parsed in initRecyclerView; Gson maps each object's keys onto
     * AccountFriendBean fields, and the id is what a tap passes to the user home screen.
     */
    private String friendJson = "[{\"des\":\"其实，想要睡个好觉，也没有那么难\",\"id\":\"52FEB7D25D9FD5BC7F893DD353F122AA\",\"role_name\":\"HT催眠大师\",\"role_icon_url\":\"http://files.example:8080/group1/M00/E2/FA/Cvtlp1wkeyyAPZa8AABzz7Ny4ag607.jpg\",\"role_type_id\":\"1001\",\"remark\":\"13800000001\",\"app_id\": 0},{\"des\":\"生活需要一点仪式感，让贫瘠的土地开出一朵花儿来\",\"id\":\"58251C97C6F66580EA9E1D5C78F883D3\",\"role_name\":\"HT生活\",\"role_icon_url\":\"http://files.example:8080/group1/M00/EA/C5/Cvtlhlwke7GADclLAAB5Zj4gOgk918.jpg\",\"role_type_id\":\"1001\",\"remark\":\"13800000002\",\"app_id\": 0},{\"des\":\"海豚队长的终极mission，就是带你们吃好玩好睡好~\",\"id\":\"6FB8BA47A0C0A74FB0847B21CDED30D8\",\"role_name\":\"HT队长\",\"role_icon_url\":\"http://files.example:8080/group1/M00/E2/FA/Cvtlp1wke-2AZgeOAADfWDoIasY958.jpg\",\"role_type_id\":\"1001\",\"remark\":\"13800000003\",\"app_id\": 0}]\n";

    /**
     * Uses a plain intent with no extras, because the screen loads its list from the embedded JSON
     * rather than from the caller.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FindFriendActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_find_friend;
    }

    @Override
    protected void attachWidget() {
        initTitle();
    }

    /**
     * Gates the contacts row, so contacts are only attempted by a user whose phone is bound.
     */
    public boolean isPhoneBound() {
        return LoginStateUtil.isPhoneBound();
    }

    /**
     * 检查通讯录权限
     */
    private boolean checkContactsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            int permissionCheck = PermissionChecker.checkSelfPermission(mContext,
                    Manifest.permission.READ_CONTACTS);
            if (permissionCheck == PermissionChecker.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(FindFriendActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_CONTACTS);
            }
        }
        return false;
    }

    @Override
    protected void initParams() {
        initRecyclerView();
    }

    /**
     * 初始化列表并加载内置的好友数据
     */
    private void initRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        recyclerView.refreshComplete();
                    }
                }, 5000);
            }

            @Override
            public void onLoadMore() {
            }
        });
        friendAdapter = new FriendAdapter(this);
        friendAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<AccountFriendBean>() {

            @Override
            public void onItemClick(View view, AccountFriendBean accountFriendBean, int position) {
                // Reads the bean from the adapter by position rather than using the callback
                // argument; the id of that row's bean selects the user home to open.
                FeedNavigator.openUserHome(mContext,friendAdapter.getData(position).getId());
            }
        });
        recyclerView.setAdapter(friendAdapter);
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic List<AccountFriendBean> type at
        // runtime, so Gson builds beans instead of generic maps.
        List<AccountFriendBean> friendBeans = gson.fromJson(
                friendJson, new TypeToken<List<AccountFriendBean>>() {
                }.getType());
        // Logging only: the count, then each bean's toString, so the parsed content can be checked
        // in logs.
        if (friendBeans != null) {
            Logc.log("AccountFriendBean","friendBeans size："+friendBeans.size());
            for (int i = 0; i < friendBeans.size(); i++) {
                Logc.log("AccountFriendBean","friendBeans bean："+friendBeans.get(i).toString());
            }
        } else {
            Logc.log("AccountFriendBean","AccountFriendBfriendBeansean is null");
        }
        // Inserts the parsed beans at the head of the adapter, which is empty at this point
        // because it was just created.
        friendAdapter.addAll(0, friendBeans);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CONTACTS) {
            if (hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
                openContacts();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_CONTACTS) {
            if (allGranted(grantResults) && hasPermissions(this, permissions)) {
                openContacts();
            } else {
                showPermissionSettingDialog();
            }
        } else {
            showPermissionSettingDialog();
        }
    }

    /**
     * 判断授权结果是否全部通过
     */
    private static boolean allGranted(@NonNull int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 用于判断所有权限
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        if (permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission)
                    != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 展示绑定手机窗口
     */
    private void showBindPhoneDialog() {
        AlertDialogFragment.AlertDialogFragmentBuilder builder = new AlertDialogFragment.AlertDialogFragmentBuilder();
        builder.setTitle(mContext.getResources().getString(R.string.dp_find_friend_bind_phone_title))
                .setContent(mContext.getResources().getString(R.string.dp_find_friend_bind_phone_content))
                .setConfirmText(mContext.getResources().getString(R.string.dp_find_friend_bind_phone_confirm_text))
                .setListener(new AlertDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        Intent intent = new Intent(mContext, BindPhoneActivity.class);
                        intent.putExtra("back", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
        alertDialogFragment = builder.build();
        alertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_contact:
                // The bound-phone check comes before any permission check, so an unbound user sees
                // the bind dialog and never gets a permission prompt.
                if (isPhoneBound()) {
                    if (checkContactsPermission()) {
                        openContacts();
                    }
                } else {
                    showBindPhoneDialog();
                }

                break;
            case R.id.ll_weixin:
                // Both chat rows use the same installed check; when the client is missing, a toast
                // is shown and no share is attempted.
                if (NetworkUtils2.isWeixinInstalled(mContext)) {
                    shareTo(CommonSharePlatform.WeixinFriend);
                } else {
                    ToastHelper.showMessage(mContext,
                            getResources().getString(R.string.dp_find_friend_uninstall_weixin));
                }
                break;
            case R.id.ll_moments:
                if (NetworkUtils2.isWeixinInstalled(mContext)) {
                    shareTo(CommonSharePlatform.WeixinFriendCircle);
                } else {
                    ToastHelper.showMessage(mContext,
                            getResources().getString(R.string.dp_find_friend_uninstall_weixin));
                }
                break;
            case R.id.ll_qq:
                // The QQ row mirrors the chat rows but checks the QQ client and uses its own toast
                // text.
                if (NetworkUtils2.isQqInstalled(mContext)) {
                    shareTo(CommonSharePlatform.QQ_Friend);
                } else {
                    ToastHelper.showMessage(mContext,
                            getResources().getString(R.string.dp_find_friend_uninstall_qq));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示设置权限窗口
     */
    private void showPermissionSettingDialog() {
        AlertDialogFragment.AlertDialogFragmentBuilder builder = new AlertDialogFragment.AlertDialogFragmentBuilder();
        builder.setVisibility(8)
                .setContent(mContext.getResources().getString(R.string.dp_find_friend_auth_permission_in_setting))
                .setConfirmText(mContext.getResources().getString(R.string.dp_find_friend_setting_confirm))
                .setListener(new AlertDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_CODE_CONTACTS);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
        AlertDialogFragment fragment = builder.build();
        fragment.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    /**
     * Every caller reaches this only after the permission is confirmed: through
     * checkContactsPermission, allGranted with hasPermissions, or hasPermissions after returning
     * from settings.
     */
    private void openContacts() {
        ContactActivity.start(mContext);
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        if (shareManager != null) {
            shareManager.release();
        }
    }

    private void initTitle() {
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
        mCustomTitle.setTilte(getResources().getString(R.string.dp_find_friend_activity_name));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NetworkUtils2.isWeixinInstalled(mContext)) {
            ivWeixin.setSelected(true);
            ivWeixinMoments.setSelected(true);
        } else {
            ivWeixin.setSelected(false);
            ivWeixinMoments.setSelected(false);
        }
        if (!NetworkUtils2.isQqInstalled(mContext)) {
            ivQq.setSelected(true);
        } else {
            ivQq.setSelected(false);
        }
    }

    /**
     * WeixinFriend and QQ_Friend get one title and subtitle pair, and any other platform (here
     * only moments) gets the other. Every platform shares the same download page on the CMS host,
     * and the image URL is whatever BitmapUtils.saveBitmap returns for the decoded logo.
     */
    private void shareTo(CommonSharePlatform platform) {
        if (shareManager == null) {
            shareManager = new CommonShareManagger(this);
        }
        if (platform == CommonSharePlatform.WeixinFriend
                || platform == CommonSharePlatform.QQ_Friend) {
            shareManager.setTitle("这个【海豚睡眠App】超级好用，我迫不及待想分享给你~");
            shareManager.setAppName("帮你解决失眠的烦恼");
        } else {
            shareManager.setTitle("听说你也有失眠的烦恼？我想你需要【海豚睡眠APP】");
            shareManager.setAppName("听着雨声，就睡了");
        }
        shareManager.setTargetUrl(CmsUrls.getCmsUrl() + "/manages/mobile/zalriVia/downloadApp/page/index.html?btnType=/app/share");
        shareManager.setImageUrl(BitmapUtils.saveBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.dolphin_logo)));
        shareManager.share(platform);
    }
}
