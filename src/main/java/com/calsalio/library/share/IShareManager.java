package com.calsalio.library.share;

/**
 * @描述 分享功能接口
 */

public interface IShareManager {
    /**
     * 图文分享
     *
     * @param bean 业务数据
     */
    <T> void sharePicText(T bean);

    /**
     * 纯文本分享
     *
     * @param bean 业务数据
     */
    <T> void shareTextOnly(T bean);

    /**
     * 纯图片分享
     *
     * @param bean 业务数据
     */
    <T> void sharePicOnly(T bean);

    /**
     * 分享音乐
     *
     * @param bean 业务数据
     */
    <T> void shareMusic(T bean);

    /**
     * 分享视频
     *
     * @param bean 业务数据
     */
    <T> void shareVideo(T bean);

    /**
     * 分享WebPage
     *
     * @param bean 业务数据
     */
    <T> void shareWebpage(T bean);
}
