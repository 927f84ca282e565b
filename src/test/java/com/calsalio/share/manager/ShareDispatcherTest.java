package com.calsalio.share.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.share.R;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.dialog.HetShareActivity;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.model.CommonShareWXMini;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing a web page: the dispatcher picks the platform's helper and the result reaches the
 * bean's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDispatcherTest {

    private Activity activity;
    private RecordingListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = new RecordingListener();
    }

    private CommonShareWebpage webpage(CommonSharePlatform platform) {
        CommonShareWebpage webpage = new CommonShareWebpage(platform);
        webpage.setTitle("Sleep report");
        webpage.setDescription("Last night");
        webpage.setWebpageUrl("http://127.0.0.1/report");
        webpage.setImgUrl("http://127.0.0.1/report.png");
        webpage.setUiListener(listener);
        return webpage;
    }

    @Test
    public void webPageToWeChatWithoutTheAppIsRefused() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "wx0000000000000000", false);

        new ShareDispatcher(activity).shareWebPage(webpage(CommonSharePlatform.WeixinFriendCircle), wxApi);

        assertEquals(CommonSharePlatform.WeixinFriendCircle, listener.platform);
        assertEquals(activity.getString(R.string.share_not_supported), listener.failure);
        assertNull(listener.success);
    }

    @Test
    public void webPageToQqReportsTheSdkFailure() {
        Tencent tencent = Tencent.createInstance("1000000", activity);

        new ShareDispatcher(activity).shareWebPage(webpage(CommonSharePlatform.QQ_Friend), tencent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CommonSharePlatform.QQ_Friend, listener.platform);
        assertTrue(listener.failure, listener.failure.startsWith(activity.getString(R.string.share_result_failure)));
        assertNull(listener.success);
    }

    @Test
    public void webPageWithBitmapToQqLeavesTheBeansBitmapUsable() {
        Tencent tencent = Tencent.createInstance("1000000", activity);
        CommonShareWebpage webpage = webpage(CommonSharePlatform.QQ_Friend);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        webpage.setBm(bitmap);

        new ShareDispatcher(activity).shareWebPage(webpage, tencent);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(bitmap.isRecycled());
    }

    @Test
    public void miniProgramWithoutThumbnailIsRejectedBeforeSharing() {
        ShareManager2 manager = new ShareManager2.Builder(activity)
                .withWxConfig("wx0000000000000000", "secret")
                .build();
        manager.setShareOperate(new ShareOperator(activity));
        CommonShareWXMini mini = new CommonShareWXMini(CommonSharePlatform.WeixinFriend);
        mini.setUiListener(listener);

        manager.shareWXMini(mini);

        assertEquals(CommonSharePlatform.WeixinFriend, listener.platform);
        assertEquals("bitmap should not be null or exceed 128kb", listener.failure);

        listener.failure = null;
        mini.setBm(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        manager.shareWXMini(mini);
        assertEquals("bitmap should not be null or exceed 128kb", listener.failure);
    }

    @Test
    public void shareScreenWithOnlyWeiboEnabledShowsWeibo() {
        // the helper keeps its first context; the rows below are this test's own
        ReflectionHelpers.setStaticField(HetShareDBHelper.class, "instance", null);
        try {
            Application app = RuntimeEnvironment.getApplication();
            WXShareModel wx = new WXShareModel();
            wx.setDoShare(false);
            wx.setDoMomentsShare(false);
            HetShareDBHelper.saveModel(app, wx);
            QQShareModel qq = new QQShareModel();
            qq.setDoShare(false);
            qq.setDoQQZoneShare(false);
            HetShareDBHelper.saveModel(app, qq);
            SinaShareModel sina = new SinaShareModel();
            sina.setDoShare(true);
            sina.setShareId("4");
            HetShareDBHelper.saveModel(app, sina);

            HetShareActivity screen = Robolectric.buildActivity(HetShareActivity.class).setup().get();

            assertTrue(textsOf(screen.getWindow().getDecorView()).contains(screen.getString(R.string.share_plat_sina)));
        } finally {
            ReflectionHelpers.setStaticField(HetShareDBHelper.class, "instance", null);
        }
    }

    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static class RecordingListener implements ICommonShareListener {
        CommonSharePlatform platform;
        String success;
        String failure;

        @Override
        public void onStartShare(CommonSharePlatform sharePlatform) {
            platform = sharePlatform;
        }

        @Override
        public void onShareSuccess(CommonSharePlatform sharePlatform, String msg) {
            platform = sharePlatform;
            success = msg;
        }

        @Override
        public void onShareFialure(CommonSharePlatform sharePlatform, String msg) {
            platform = sharePlatform;
            failure = msg;
        }

        @Override
        public void onShareCancel(CommonSharePlatform sharePlatform, String msg) {
            platform = sharePlatform;
        }
    }
}
