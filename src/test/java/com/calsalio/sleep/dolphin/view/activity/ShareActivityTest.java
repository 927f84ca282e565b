package com.calsalio.sleep.dolphin.view.activity;

import static org.junit.Assert.assertEquals;
import static com.calsalio.sleep.dolphin.view.RoutesFromLauncherTest.opened;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.utils.permissions.ShadowActivity;
import com.calsalio.cloud.CloudStandIn;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.ShareTemplatePagerAdapter;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.zalrivia.library.basecore.BaseCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The report's share screen, reached from the launcher (Mine, Sleep report, Share) with the cloud
 * stand-in's templates: a tap on WeChat sends the shown template's picture to the WeChat SDK, which
 * finds no WeChat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @After
    public void tearDown() {
        OkHttpManager.release();
        RetrofitManager.release();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
    }

    @Test
    public void weChatOnATemplateSendsItsPictureToWeChatsSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-1");
        auth.setRefreshToken("refresh-1");
        TokenManager.getInstance().setAuthModel(auth);
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u-1");
        UserInfoManager.getInstance().setCurrentUser(user);
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            BaseCore.helper().changeHost(cloud.host());
            OkHttpManager.setCertificates(cloud.certificate());
            DolphinMainActivity main = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
            main.findViewById(R.id.rb_my).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // the user allows what the launcher asks for at its start (storage among it)
            for (Intent next; (next = shadowOf(app).peekNextStartedActivity()) != null; ) {
                shadowOf(app).getNextStartedActivity();
                if (next.getComponent() != null && ShadowActivity.class.getName().equals(next.getComponent().getClassName())) {
                    ShadowActivity ask = Robolectric.buildActivity(ShadowActivity.class, next).setup().get();
                    String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
                    shadowOf(app).grantPermissions(asked);
                    ask.onRequestPermissionsResult(42, asked, new int[asked.length]);
                }
            }

            // the host loads no native library: Fresco keeps the downloaded template pictures in Java
            // buffers here, where a phone keeps them in its native memory (libimagepipeline.so)
            Fresco.shutDown();
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setDownsampleEnabled(true)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
            main.findViewById(R.id.tv_sleep_report).performClick();
            Activity report = opened(main, SleepReportActivity.class);
            report.findViewById(R.id.ll_share).performClick();
            ShareActivity share = (ShareActivity) opened(report, ShareActivity.class);
            ViewPager pager = share.findViewById(R.id.viewpager_dev);
            LoopbackServer.idleUntil(() -> pager.getAdapter().getCount() == 2
                    && ((ShareTemplatePagerAdapter) pager.getAdapter()).getImageInfo(0) != null);

            share.findViewById(R.id.whatsapp_share_iv).performClick();
            LoopbackServer.idleUntil(() -> share.getString(R.string.share_not_supported).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(share.getString(R.string.share_not_supported), ShadowToast.getTextOfLatestToast());
        }
    }
}
