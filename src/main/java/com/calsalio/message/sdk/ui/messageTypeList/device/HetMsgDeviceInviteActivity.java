/*
 * Shows one device-share invite message and lets the user agree to it. The message comes in as the
 * "deviceMsg" extra. The device's icon and name arrive later through the
 * het_event_msg_get_device_detail event, and the agree button does nothing until that detail has
 * arrived. Agreeing runs two calls in order: a successful agree (1011) starts the message update,
 * and a successful update (1009) hides the button and posts
 * het_event_msg_agree_device_invite_success.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.communitybase.TextLimitUtil;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.MsgTranslator;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;

import rx.functions.Action1;

public class HetMsgDeviceInviteActivity extends BaseHetMessageActivity<MsgDevicePresenter, MsgDeviceModel> implements MsgDeviceContract.View {

    private Context context;
    private SimpleDraweeView userIcon;
    private SimpleDraweeView deviceIcon;
    private TextView deviceNameView;
    private TextView userNameView;
    private TextView deviceDetailView;
    private Button inviteAgreeButton;
    private MessageBean messageBean;
    private DeviceDetailBean deviceDetail;


    @Override
    public void Failed(int state) {
        // 1012 comes from a failed agree call and 1010 from a failed message update; each shows a
        // tip and leaves the agree button visible.
        switch (state) {
            case 1012:
                tips(getString(R.string.common_msg_share_device_fail));
                break;
            case 1010:
                tips(getString(R.string.common_msg_update_fail));
                break;
        }
    }

    @Override
    public void success(int state) {
        switch (state) {
            case 1011:
                // The message update is started only once the agree call has succeeded.
                mPresenter.updateMessage(String.valueOf(messageBean.getMessageId()));

                break;
            case 1009:
                // Same visibility as a message whose status is 2 in refreshInviteState.
                deviceDetailView.setVisibility(View.VISIBLE);
                inviteAgreeButton.setVisibility(View.GONE);
                mPresenter.mRxManage.post("het_event_msg_agree_device_invite_success", getString(R.string.common_msg_agree_invite_share_device));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_device_invite;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        setTopTitle(this.getString(R.string.common_msg_title_device));

        resetTopBar();

        userIcon = findViewById(R.id.sv_user);
        deviceIcon = findViewById(R.id.sv_device);
        deviceNameView = findViewById(R.id.tv_device_name);
        userNameView = findViewById(R.id.tv_user_name);
        deviceDetailView = findViewById(R.id.tv_device_detail);
        inviteAgreeButton = findViewById(R.id.btn_invite_agree);

        // Requires the launching intent to carry extras with the message under "deviceMsg"; the
        // views must already be found, since refreshInviteState and the lines below use them.
        messageBean = (MessageBean) getIntent().getExtras().getSerializable("deviceMsg");
        refreshInviteState();
        //image
        userIcon.setImageURI(Uri.parse(messageBean.getIcon()));
        // The title is passed through TextLimitUtil.limit with 16.
        userNameView.setText(TextLimitUtil.limit(messageBean.getTitle(), 16));


        // The device detail is delivered through this event, not through this screen's presenter;
        // until it arrives deviceDetail stays null.
        RxManage.getInstance().register("het_event_msg_get_device_detail", new Action1() {
            @Override
            public void call(Object detail) {
                onDeviceDetailLoaded(detail);
            }
        });

        inviteAgreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks before the device detail has loaded are ignored.
                if (deviceDetail != null) {
                    mPresenter.agreeDevice(messageBean.getBusinessParam());
                }
            }
        });
    }

    private void onDeviceDetailLoaded(Object detail) {
        if (detail != null) {
            // A null event payload is ignored and keeps any earlier detail.
            deviceDetail = (DeviceDetailBean) detail;
            showDeviceDetail(deviceDetail);
        }
    }

    private void refreshInviteState() {
        if (messageBean == null) {
            return;
        }
        // status 2: the invite has already been handled, so the agree button is hidden
        if (messageBean.getStatus() == 2) {
            deviceDetailView.setVisibility(View.VISIBLE);
            inviteAgreeButton.setVisibility(View.GONE);
        } else {
            deviceDetailView.setVisibility(View.GONE);
            inviteAgreeButton.setVisibility(View.VISIBLE);
        }
    }

    private void showDeviceDetail(DeviceDetailBean deviceDetail) {
        deviceIcon.setImageURI(Uri.parse(deviceDetail.getProductIcon()));
        String name = deviceDetail.getProductName();
        String translatedName = MsgTranslator.getInstance().translate(name);
        // The translated product name is used when it is non-empty, otherwise the raw name; either
        // one is passed to TextLimitUtil.limit with 10.
        if (!TextUtils.isEmpty(translatedName)) {
            name = translatedName;
        }
        deviceNameView.setText(TextLimitUtil.limit(name, 10));
    }

}
