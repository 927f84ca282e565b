package com.calsalio.message.sdk.ui.messageMain;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message centre lists the cloud's message types under its title bar; a type opens its list,
 * whose rows are swipe-menu rows with a delete button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HetMsgMainActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":[{\"messageType\":1,\"title\":\"Friends\",\"icon\":\"\"}]}");
        server.signIn(app);
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void aTypeOpensItsListOfSwipeRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HetMsgMainActivity main = Robolectric.buildActivity(HetMsgMainActivity.class,
                new Intent(app, HetMsgMainActivity.class)).setup().get();
        RecyclerView types = main.findViewById(R.id.rv_message_main);
        idleUntil(() -> types.getChildCount() > 0);
        assertTrue(types.getHeight() > 0);

        server.body = "{\"code\":0,\"data\":{\"list\":[{\"messageId\":3,\"title\":\"Ann wants to be friends\","
                + "\"description\":\"hello\",\"icon\":\"\",\"createTime\":\"1797000000000\",\"messageType\":1}]}}";
        types.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HetMsgFriendActivity.class.getName(), open.getComponent().getClassName());
        HetMsgFriendActivity friends = Robolectric.buildActivity(HetMsgFriendActivity.class, open).setup().get();
        RecyclerView rows = friends.findViewById(R.id.swipeMenuRecyclerView);
        idleUntil(() -> rows.findViewById(R.id.btDelete) != null);

        TextView title = rows.findViewById(R.id.tv_title);
        assertTrue(title.getParent().getParent() instanceof SwipeMenuLayout);
        assertTrue(title.getText().toString().startsWith("Ann"));
    }

    @Test
    public void aFailedTypeListShowsItsErrorWithoutTheLoadingDialog() throws Exception {
        server.body = "not json";
        Application app = RuntimeEnvironment.getApplication();
        HetMsgMainActivity main = Robolectric.buildActivity(HetMsgMainActivity.class,
                new Intent(app, HetMsgMainActivity.class)).setup().get();
        View error = main.findViewById(R.id.fl_empty_container);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoRowsDeletedBeforeTheFirstAnswerBothLeaveTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.body = "{\"code\":0,\"data\":{\"list\":[{\"messageId\":3,\"title\":\"Ann wants to be friends\","
                + "\"description\":\"hello\",\"icon\":\"\",\"createTime\":\"1797000000000\",\"messageType\":1},"
                + "{\"messageId\":4,\"title\":\"Bob wants to be friends\",\"description\":\"hi\",\"icon\":\"\","
                + "\"createTime\":\"1797000000000\",\"messageType\":1}]}}";
        HetMsgFriendActivity friends = Robolectric.buildActivity(HetMsgFriendActivity.class,
                new Intent(app, HetMsgFriendActivity.class)).setup().get();
        RecyclerView rows = friends.findViewById(R.id.swipeMenuRecyclerView);
        idleUntil(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewById(R.id.btDelete) != null);
        // the screen asks for its first page twice (create and resume): both answers are in
        // before the deletes, or a late one would bring a deleted row back
        idleUntil(() -> server.requests.size() == 2);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int before = rows.getAdapter().getItemCount();

        server.body = "{\"code\":0,\"data\":\"\"}";
        List<View> deletes = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View delete = rows.getChildAt(i).findViewById(R.id.btDelete);
            if (delete != null) {
                deletes.add(delete);
            }
        }
        assertEquals(2, deletes.size());
        deletes.get(0).performClick();
        deletes.get(1).performClick();
        idleUntil(() -> rows.getAdapter().getItemCount() == before - 2);

        assertEquals(before - 2, rows.getAdapter().getItemCount());
    }
}
