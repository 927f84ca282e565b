package com.calsalio.share.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.WXShareModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The share and login switches kept in the share database: one row per platform, replaced on
 * every save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HetShareDBHelperTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the helper keeps its first context; each test has its own files
        ReflectionHelpers.setStaticField(HetShareDBHelper.class, "instance", null);
    }

    @After
    public void tearDown() {
        // the share dialog of later tests reads the default rows, not these
        ReflectionHelpers.setStaticField(HetShareDBHelper.class, "instance", null);
    }

    @Test
    public void savedWeChatSwitchesAreReadBackAndReplaced() {
        WXShareModel first = new WXShareModel();
        first.setDoShare(true);
        first.setDoMomentsShare(true);
        first.setWxOrderId("1");
        first.setMomentsOrderId("0");
        HetShareDBHelper.saveModel(context, first);

        WXShareModel second = new WXShareModel();
        second.setDoShare(false);
        second.setDoMomentsShare(true);
        second.setDoLogin(true);
        second.setWxOrderId("4");
        second.setMomentsOrderId("3");
        second.setWxLoginId("2");
        HetShareDBHelper.saveModel(context, second);

        WXShareModel loaded = HetShareDBHelper.loadModel(context, WXShareModel.class);
        assertFalse(loaded.isDoShare());
        assertTrue(loaded.isDoMomentsShare());
        assertTrue(loaded.isDoLogin());
        assertEquals("4", loaded.getWxOrderId());
        assertEquals("3", loaded.getMomentsOrderId());
        assertEquals("2", loaded.getWxLoginId());
    }

    @Test
    public void platformsAreKeptApart() {
        QQShareModel qq = new QQShareModel();
        qq.setDoShare(true);
        qq.setDoQQZoneShare(false);
        qq.setQqOrderId("2");
        HetShareDBHelper.saveModel(context, qq);
        WXShareModel wx = new WXShareModel();
        wx.setDoShare(false);
        HetShareDBHelper.saveModel(context, wx);

        QQShareModel loaded = HetShareDBHelper.loadModel(context, QQShareModel.class);
        assertTrue(loaded.isDoShare());
        assertFalse(loaded.isDoQQZoneShare());
        assertEquals("2", loaded.getQqOrderId());
        assertFalse(HetShareDBHelper.loadModel(context, WXShareModel.class).isDoShare());
    }
}
