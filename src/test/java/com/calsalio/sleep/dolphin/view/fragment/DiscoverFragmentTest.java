package com.calsalio.sleep.dolphin.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.MallGoodsModel;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.activity.ExchangeActivity;
import com.calsalio.sleep.dolphin.view.activity.GoodsDetailActivity;
import com.calsalio.sleep.dolphin.view.activity.IntegralMallActivity;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;
import com.zalrivia.library.basecore.http.api.BaseApi;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Discover tab lists the activities that the cloud gives, one card a row, under its title bar;
 * its points mall entry lists the goods, each opening its detail, whose Exchange sends the address
 * once per confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiscoverFragmentTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":[{\"activityId\":7,\"title\":\"Sleep week\",\"cover\":\"\","
                + "\"url\":\"https://127.0.0.1/a.html\",\"dataType\":1},{\"activityId\":8,\"title\":\"Quiet night\","
                + "\"cover\":\"\",\"url\":\"https://127.0.0.1/b.html\",\"dataType\":1}]}");
        OkHttpManager.release();
        BaseApi.release();
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
        AppGlobalHost.setHostHttp(server.url());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void theActivitiesOfTheCloudAreRowsUnderTheTitle() throws Exception {
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        activity.findViewById(R.id.rb_discover).performClick();
        XRecyclerView list = activity.findViewById(R.id.fragment_discover_xRecyclerView);
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        View title = activity.findViewById(R.id.fragment_discover_title);
        assertTrue(title.getHeight() > 0 && title.getHeight() < list.getHeight());
        assertEquals(2, list.getAdapter().getItemCount());
        View firstCard = null;
        for (int i = 0; i < list.getChildCount() && firstCard == null; i++) {
            if (list.getChildAt(i).findViewById(R.id.activity_cover) != null) {
                firstCard = list.getChildAt(i);
            }
        }
        assertTrue(firstCard.getHeight() > 0 && firstCard.getTop() < list.getHeight());
    }

    @Test
    public void thePointsMallGoodsOpenTheirDetailWhoseExchangeSendsTheAddressOncePerConfirm() throws Exception {
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        activity.findViewById(R.id.rb_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_jifen_shopping).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getPackageManager().resolveActivity(open, 0));

        server.body = "{\"code\":0,\"data\":{\"list\":[{\"id\":\"g1\",\"name\":\"Eye mask\",\"point\":100,"
                + "\"picUrl\":\"\",\"store\":5}],\"pager\":{\"hasNextPage\":false}}}";
        IntegralMallActivity mall = Robolectric.buildActivity(IntegralMallActivity.class, open).setup().get();
        View goods = mall.findViewById(R.id.gv_goods);
        for (int i = 0; i < 400 && goods.findViewById(R.id.tv_goods_name) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView name = goods.findViewById(R.id.tv_goods_name);
        assertEquals("Eye mask", name.getText().toString());
        goods.findViewById(R.id.rl_item_goods).performClick();
        Intent detailIntent = shadowOf(mall).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // signed in, the detail's Exchange opens the form with the saved address (the detail's own
        // requests get this answer too and leave its button as the list set it)
        server.signIn(RuntimeEnvironment.getApplication());
        server.body = "{\"code\":0,\"data\":[{\"consigneeInfoId\":1,\"receiver\":\"Sleeper\",\"phone\":\"13800000000\","
                + "\"area\":\"Zhejiang-Hangzhou\",\"address\":\"1 Lake Road\"}]}";
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.btn_exchange).performClick();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView receiver = exchange.findViewById(R.id.et_exchange_receiver);
        LoopbackServer.idleUntil(() -> "Sleeper".equals(receiver.getText().toString()));

        // a new receiver is saved before the confirm box; a tap on the grey beside the box sends nothing
        server.body = "{\"code\":0,\"data\":null}";
        receiver.setText("Sleeper Two");
        exchange.findViewById(R.id.btn_exchange_sure).performClick();
        View box = exchange.findViewById(R.id.tv_exchange_dialogtip);
        LoopbackServer.idleUntil(() -> box.isShown());
        int[] at = new int[2];
        box.getLocationInWindow(at);
        View window = exchange.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, at[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 2, at[1], 0));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> saved = server.bodiesOf("POST /app/it/zalrivia/consigneeInfo/saveUserAddress");
        assertEquals(saved.toString(), 1, saved.size());
        assertTrue(saved.get(0), saved.get(0).contains("receiver=Sleeper%20Two"));
    }

    @Test
    public void anActivityOnAnotherHostOpensWithoutTheUsersToken() throws Exception {
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        activity.findViewById(R.id.rb_discover).performClick();
        XRecyclerView list = activity.findViewById(R.id.fragment_discover_xRecyclerView);
        LoopbackServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        View firstCard = null;
        for (int i = 0; i < list.getChildCount() && firstCard == null; i++) {
            if (list.getChildAt(i).findViewById(R.id.activity_cover) != null) {
                firstCard = list.getChildAt(i);
            }
        }

        // signed in; the activity's page is not on the app's own site
        server.signIn(RuntimeEnvironment.getApplication());
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("10086");
        UserInfoManager.getInstance().setCurrentUser(user);
        firstCard.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getPackageManager().resolveActivity(open, 0));
        String url = open.getStringExtra(WebViewActivity.EXTRA_URL);
        assertTrue(url, url.startsWith("https://127.0.0.1/a.html?activityId=7"));
        assertFalse(url, url.contains("token-1"));
    }

    @Test
    public void aNewAddressIsSavedOnceWhenTheConfirmIsCancelledAndTheFormSentAgain() throws Exception {
        // signed in without a saved address, on a goods' detail as the mall opens it
        server.signIn(RuntimeEnvironment.getApplication());
        server.body = "{\"code\":0,\"data\":[]}";
        MallGoodsModel goods = new MallGoodsModel();
        goods.setId("g1");
        goods.setName("Eye mask");
        goods.setPoint(100);
        goods.setStore(5);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsModel", goods)).setup().get();
        detail.findViewById(R.id.btn_exchange).performClick();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        LoopbackServer.idleUntil(() -> !server.bodiesOf("POST /app/it/zalrivia/consigneeInfo/getUserAddress").isEmpty());
        ((TextView) exchange.findViewById(R.id.et_exchange_receiver)).setText("Sleeper");
        ((TextView) exchange.findViewById(R.id.tv_exchange_receiver_area)).setText("Zhejiang-Hangzhou");
        ((TextView) exchange.findViewById(R.id.et_exchange_receiver_address)).setText("1 Lake Road");
        ((TextView) exchange.findViewById(R.id.et_exchange_receiver_phone)).setText("13800000000");

        // the new address is saved before the confirm box; the user cancels it and sends the form again
        server.body = "{\"code\":0,\"data\":{\"consigneeInfoId\":5,\"receiver\":\"Sleeper\",\"phone\":\"13800000000\","
                + "\"area\":\"Zhejiang-Hangzhou\",\"address\":\"1 Lake Road\"}}";
        View box = exchange.findViewById(R.id.tv_exchange_dialogtip);
        exchange.findViewById(R.id.btn_exchange_sure).performClick();
        LoopbackServer.idleUntil(() -> box.isShown());
        exchange.findViewById(R.id.btn_exchange_dialog_cancel).performClick();
        exchange.findViewById(R.id.btn_exchange_sure).performClick();
        LoopbackServer.idleUntil(() -> box.isShown());
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> saved = server.bodiesOf("POST /app/it/zalrivia/consigneeInfo/saveUserAddress");
        assertEquals(saved.toString(), 1, saved.size());
    }
}
