package com.calsalio.library.share;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.library.share.bean.ShareConfigBean;
import com.calsalio.library.share.inter.OnShareListener;

/**
 * @描述 对外SDK最外层的接口
 */

public interface IShareSDK {

    // ------------------------------------------------开放API begin----------------------------------------------------------------------------

    /**
     * 初始化方法
     *
     * @param activity
     */
    void init(Activity activity);

    /**
     * 显示分享对话框
     *
     * @param shareConfigBean 配置Bean
     * @param listener        分享的回调监听
     */

    void showShareDialog(ShareConfigBean shareConfigBean, OnShareListener listener);

    /**
     * 关闭分享对话框
     */
    void hideShareDialog();

    /**
     * 弹出分享Activity界面
     */
    void showShareActivity(OnShareListener listener);

    /**
     * 获取ShareListener
     *
     * @return ShareListener
     */
    Object getShareListener();

    // ------------------------------------------------第三方库回调函数区 begin----------------------------------------------------------------------------

    void onActivityResult(int requestCode, int resultCode, Intent data);
    // ------------------------------------------------第三方库回调函数区 end------------------------------------------------------------------------------

    void destroy();

    // ------------------------------------------------开放API end----------------------------------------------------------------------------

}
