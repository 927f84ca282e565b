package com.calsalio.message.sdk.ui.messageTypeList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.Observable;

/**
 * Message lists page through the server; the presenter tells the list screen which request
 * finished with the type codes 1001 to 1004.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgListPresenterImplTest {

    private final List<String> viewCalls = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private MessageListByPageBean lastData;
    private Observable<ApiResult<MessageListByPageBean>> page;
    private MsgListPresenterImpl presenter;

    @Before
    public void setUp() {
        presenter = new MsgListPresenterImpl();
        presenter.setVM(new MsgListContract.View() {
            @Override
            public void success(int type, MessageListByPageBean data, int position) {
                viewCalls.add("success:" + type);
                lastData = data;
            }

            @Override
            public void Failed(int type, String msg) {
                viewCalls.add("failed:" + type + ":" + msg);
            }
        }, new MsgListContract.Model() {
            @Override
            public Observable<ApiResult<MessageListByPageBean>> getListByPage(String messageId, String messageType, String pageRows) {
                requests.add(messageId + "/" + messageType + "/" + pageRows);
                return page;
            }

            @Override
            public Observable<ApiResult<DeviceDetailBean>> getBydeviceId(String deviceId) {
                return Observable.empty();
            }

            @Override
            public Observable<ApiResult> delete(String msg, String messageId) {
                return Observable.empty();
            }

            @Override
            public Observable<ApiResult> agreeFriend(String friendId) {
                return Observable.empty();
            }

            @Override
            public Observable<ApiResult> msgReaded(String messageId) {
                return Observable.empty();
            }

            @Override
            public Observable<ApiResult> updateMsg(String messageId) {
                return Observable.empty();
            }
        });
    }

    private static ApiResult<MessageListByPageBean> result(int code, MessageListByPageBean data, String msg) {
        ApiResult<MessageListByPageBean> r = new ApiResult<>();
        r.setCode(code);
        r.setData(data);
        r.setMsg(msg);
        return r;
    }

    @Test
    public void refreshAndLoadMoreReportTheirPageWithTheirOwnCodes() {
        MessageListByPageBean data = new MessageListByPageBean();
        page = Observable.just(result(0, data, null));

        presenter.refreshListByPage("0", "2", "20");
        presenter.loadListByPage("57", "2", "20");

        assertEquals("[0/2/20, 57/2/20]", requests.toString());
        assertEquals("[success:1001, success:1003]", viewCalls.toString());
        assertSame(data, lastData);
    }

    @Test
    public void serverRefusalAndNetworkErrorsReachTheListAsFailures() {
        page = Observable.just(result(100010101, null, "token expired"));
        presenter.refreshListByPage("0", "2", "20");
        presenter.loadListByPage("57", "2", "20");

        page = Observable.error(new RuntimeException("no route"));
        presenter.loadListByPage("57", "2", "20");

        assertEquals("[failed:1002:token expired, failed:1004:token expired, failed:1004:no route]",
                viewCalls.toString());
    }
}
