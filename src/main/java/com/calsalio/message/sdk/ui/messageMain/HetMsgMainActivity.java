/*
 * Message center screen that lists message categories and opens the screen for the one tapped.
 * Each onResume, and each refreshData call, runs fetchMessageTypes, which checks the network,
 * shows the loading dialog and subscribes to MessageDataSource's type list. A reply fills
 * MessageTypeAdapter, and updateListVisibility then switches between the list and the empty
 * container. A failure or a missing network shows the empty-state view with an error or no-network
 * message instead. The empty-state view comes from NullDataViewProvider when that yields a View;
 * otherwise a CommonNullDataView is built. In both cases this activity is its listener.
 */
package com.calsalio.message.sdk.ui.messageMain;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.api.MessageDataSource;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.ui.adapter.MessageTypeAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity;
import com.calsalio.message.sdk.ui.messageTypeList.operation.HetOperateMsgActivity;
import com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.ToastHelper;
import com.calsalio.ui.sdk.nulldataview.CommonNullDataView;
import com.calsalio.ui.sdk.nulldataview.INullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataViewListener;
import com.calsalio.ui.sdk.nulldataview.NullDataViewProvider;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * @类描述:消息中心
 */

public class HetMsgMainActivity extends BaseHetMessageActivity implements NullDataViewListener {

    private RecyclerView recyclerView;

    private MessageTypeAdapter messageTypeAdapter;

    /**
     * Set to the activity itself in initView; used for network checks, toasts and creating the
     * empty-state view.
     */
    private Context context;

    /**
     * Shows the no-data, error and no-network states inside emptyContainer.
     */
    private INullDataView nullDataView;
    private FrameLayout emptyContainer;


    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_main;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        emptyContainer = findViewById(R.id.fl_empty_container);
        nullDataView = NullDataViewProvider.getInstance().create(context, this);
        // A provider result that is not a View cannot be added to the container, so it is replaced
        // by a CommonNullDataView wired to this listener.
        if (nullDataView != null && nullDataView instanceof View) {
            emptyContainer.addView((View) nullDataView);
        } else {
            CommonNullDataView commonNullDataView = new CommonNullDataView(context);
            commonNullDataView.setNullDataViewListener(this);
            nullDataView = commonNullDataView;
            emptyContainer.addView((View) nullDataView);
        }
        recyclerView = findViewById(R.id.rv_message_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        setTopTitle(getString(R.string.common_msg_title_msg_center));
        resetTopBar();
        //adapter
        messageTypeAdapter = new MessageTypeAdapter(context);
        recyclerView.setAdapter(messageTypeAdapter);
        messageTypeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Opening a category needs a network; offline taps only show a toast.
                if (NetworkUtil.isNetworkAvailable(context)) {

                    int messageType = ((MessageTypeBean) data).getMessageType();

                    // Types 0, 1, 2, 3 and 5 open the system, friend, device, invitation and
                    // operation screens; any other type, such as 4, does nothing.
                    switch (messageType) {
                        case 0:
                            jumpToTarget(HetMsgSysActivity.class);
                            break;
                        case 1:
                            jumpToTarget(HetMsgFriendActivity.class);
                            break;
                        case 2:
                            jumpToTarget(HetMsgDeviceActivity.class);
                            break;
                        case 3:
                            jumpToTarget(HetMsgInvitationActivity.class);
                            break;
                        case 5:
                            jumpToTarget(HetOperateMsgActivity.class);
                            break;
                    }
                } else {
                    ToastHelper.show(context, R.string.common_msg_no_network_toast);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume reloads the list, unread counts included, each time the screen
        // comes back to the front.
        fetchMessageTypes();
    }

    @Override
    public void refreshData() {
        fetchMessageTypes();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HetMsgMainActivity.class);
        context.startActivity(intent);
    }

    private void updateListVisibility() {
        // An empty adapter shows the no-data message in place of the list.
        if (messageTypeAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            nullDataView.noData(getString(R.string.common_msg_no_msg));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
    }

    private void fetchMessageTypes() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The empty container is hidden before the request so that an earlier error or
            // no-network state does not stay visible while loading.
            emptyContainer.setVisibility(View.GONE);
            showLoadingDialog("");
            MessageDataSource
                    .getInstance()
                    .getMsgTypeList()
                    .subscribe(new Action1<ApiResult<List<MessageTypeBean>>>() {
                                   @Override
                                   public void call(ApiResult<List<MessageTypeBean>> listApiResult) {
                                       // A null result leaves the list as it is.
                                       if (listApiResult == null) {
                                           return;
                                       }
                                       // A non-zero code or missing data is only logged; the data
                                       // is still passed to setListAll and visibility is worked
                                       // out again.
                                       if (listApiResult.getCode() != 0 || listApiResult.getData() == null) {
                                           Logc.error(listApiResult.toString());
                                       }
                                       messageTypeAdapter.setListAll(listApiResult.getData());
                                       updateListVisibility();
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (throwable != null) {
                                        throwable.printStackTrace();
                                    }
                                    // In RxJava onError and onCompleted are exclusive, so the
                                    // completion action does not run on error and the dialog is
                                    // hidden here as well.
                                    hideLoadingDialog();
                                    recyclerView.setVisibility(View.GONE);
                                    emptyContainer.setVisibility(View.VISIBLE);
                                    nullDataView.onError(getString(R.string.common_msg_get_data_failure));
                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    // Closes the loading dialog once a successful stream
                                    // completes.
                                    hideLoadingDialog();
                                }
                            });
        } else {
            // Without a network no request is made and the no-network state is shown.
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            nullDataView.noNetWork(getString(R.string.common_msg_no_network));
        }
    }
}
