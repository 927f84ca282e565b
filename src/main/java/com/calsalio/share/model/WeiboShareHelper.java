/*
 * Builds Sina Weibo share requests from the app's share beans (text, image, music, web page,
 * video) and hands them to the Weibo SDK. Most share methods first obtain a bitmap in one of three
 * ways: from the bean's own bitmap, from a network URL through ShareImageUtils, or from a local
 * file path. Because images come back through ILoadNetImage callbacks, the image, music, web page
 * and URL-thumbnail video shares send from inside those callbacks, while text and plain video
 * shares send directly. Every path ends in sendMediaObject, which wraps the media object in a
 * WeiboMultiMessage request, then in sendMultiMessage and doSendRequest, which attach an AuthInfo
 * built from ShareManager2 settings and the stored access token. The only state kept is the
 * Activity.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.ILoadNetImage;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.utils.ShareImageUtils;
import com.calsalio.share.utils.SinaTokenStore;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 描述：新浪微博分享助手类
 */
public class WeiboShareHelper {

    /**
     * Used as the context for resources, default bitmap decoding, ShareImageUtils, the token store
     * and the SDK's sendRequest call.
     */
    private Activity activity;

    public WeiboShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 分享单张图片
     */
    public void shareImage(final CommonShareImage commonShareImage, final IWeiboShareAPI weiboShareAPI) {
        // 组装多媒体对象
        final ImageObject imageObject = new ImageObject();
        // The image source is either a URL (network or local path) or a ready bitmap taken from
        // the bean.
        String imgUrl = commonShareImage.getImgUrl();
        Bitmap bm= commonShareImage.getBm();

        // Fails fast, before any loading or sending, when the bean supplies neither an image URL
        // nor a bitmap.
        if (TextUtils.isEmpty(imgUrl) && bm ==null){
            throw new NullPointerException("the imgUrl  and bitmap  cannot be null");
        }

        // The bean's bitmap is used only when no URL is set; if both are present the URL wins and
        // the bitmap is ignored.
        if( bm !=null && TextUtils.isEmpty(imgUrl)){
            imageObject.setImageObject(bm);
            // 如果成功设置图片到对象中，则发送图片内容
            sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
        }else if(!TextUtils.isEmpty(imgUrl)){
            if (imgUrl.contains("http://")|| imgUrl.contains("https://")){
                // The result arrives through the callback, so sending happens there rather than
                // after this call returns.
                ShareImageUtils.getInstance(activity).loadNetImage(imgUrl, new ILoadNetImage() {
                    @Override
                    public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                        // Logs the pixel count, e.g. a 200x100 bitmap logs 20000; this reads the
                        // bitmap's size, so it expects a non-null bitmap.
                        Log.e("SinaWeibo","加载图片成功==="+ (bitmap.getWidth() * bitmap.getHeight()));
                        // 将图片以位图的形式加入到图片对象中
                        imageObject.setImageObject(bitmap);
                        // 如果成功设置图片到对象中，则发送图片内容
                        sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
                    }

                    @Override
                    public void loadImageFailure() {
                        // A failed download does not cancel the share: the bundled launcher
                        // drawable is sent in place of the requested image.
                        Log.e("SinaWeibo","加载图片失败===");
                        //如果加载失败就加载默认图片
                        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.common_share_ic_launcher);
                        imageObject.setImageObject(bmp);
                        // 如果成功设置图片到对象中，则发送图片内容
                        sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
                    }
                });
            }else {
                // loadLocalThumb already puts the decoded bitmap into this ImageObject before
                // calling back, so the setImageObject in the callback sets the same bitmap again.
                loadLocalThumb(imgUrl, imageObject, new ILoadNetImage() {
                    @Override
                    public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                        // 将图片以位图的形式加入到图片对象中
                        imageObject.setImageObject(bitmap);
                        // 如果成功设置图片到对象中，则发送图片内容
                        sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
                    }

                    // A missing or undecodable local file also falls back to the bundled launcher
                    // drawable and still sends.
                    @Override
                    public void loadImageFailure() {
                        //如果加载失败就加载默认图片
                        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.common_share_ic_launcher);
                        imageObject.setImageObject(bmp);
                        // 如果成功设置图片到对象中，则发送图片内容
                        sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
                    }
                });
            }
        }
    }


    /**
     * 分享文字
     */
    public void shareText(CommonShareBaseBean commonShareText, IWeiboShareAPI weiboShareAPI ) {
        // Text shares need no image step, so the title and description are sent straight away.
        TextObject textObject=new TextObject();
        textObject.title=commonShareText.getTitle();
        textObject.text=commonShareText.getDescription();

        // The bean supplies the platform and listener that sendMediaObject passes on for result
        // reporting.
        sendMediaObject(textObject,commonShareText, weiboShareAPI);
    }

    /**
     * 分享单张图片, 传入的位图会被缩放为 120x120
     */
    public void shareScaledImage(final CommonShareImage commonShareImage, final IWeiboShareAPI weiboShareAPI) {
        // 组装多媒体对象
        final ImageObject imageObject = new ImageObject();
        // Same URL/bitmap selection as shareImage; only the supplied-bitmap branch differs.
        String imgUrl = commonShareImage.getImgUrl();
        Bitmap bm= commonShareImage.getBm();

        if (TextUtils.isEmpty(imgUrl) && bm ==null){
            throw new NullPointerException("the imgUrl  and bitmap  cannot be null");
        }

        // Only the bitmap-only branch is scaled; images from a URL or a local file are sent at
        // their original size.
        if( bm !=null && TextUtils.isEmpty(imgUrl)){
            // Scaling ignores aspect ratio, so a 400x200 bitmap becomes a 120x120 square.
            Bitmap bitmap = Bitmap.createScaledBitmap(bm, 120 , 120, true);
            imageObject.setImageObject(bitmap);
            // 如果成功设置图片到对象中，则发送图片内容
            sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
        }else if(!TextUtils.isEmpty(imgUrl)){
            if (imgUrl.contains("http://")|| imgUrl.contains("https://")){
                ShareImageUtils.getInstance(activity).loadNetImage(imgUrl, new ILoadNetImage() {
                    @Override
                    public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                        Log.e("SinaWeibo","加载图片成功==="+ (bitmap.getWidth() * bitmap.getHeight()));
                        // 将图片以位图的形式加入到图片对象中
                        imageObject.setImageObject(bitmap);
                        // 如果成功设置图片到对象中，则发送图片内容
                        sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
                    }

                    @Override
                    public void loadImageFailure() {
                        Log.e("SinaWeibo","加载图片失败===");
                        //如果加载失败就加载默认图片
                        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.common_share_ic_launcher);
                        imageObject.setImageObject(bmp);
                        // 如果成功设置图片到对象中，则发送图片内容
                        sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
                    }
                });
            }else {
                loadLocalThumb(imgUrl, imageObject, new ILoadNetImage() {
                    @Override
                    public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                        // 将图片以位图的形式加入到图片对象中
                        imageObject.setImageObject(bitmap);
                        // 如果成功设置图片到对象中，则发送图片内容
                        sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
                    }

                    @Override
                    public void loadImageFailure() {
                        //如果加载失败就加载默认图片
                        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.common_share_ic_launcher);
                        imageObject.setImageObject(bmp);
                        // 如果成功设置图片到对象中，则发送图片内容
                        sendMediaObject(imageObject, commonShareImage, weiboShareAPI);
                    }
                });
            }
        }
    }

    /**
     * 分享视频(网络视频)
     */
    public void shareVideoWithUrlThumb(final CommonShareVideo video, final IWeiboShareAPI weiboAPI) {
        // A fresh GUID gives each video object its own identifier.
        final VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = video.getTitle();
        videoObject.description = video.getDescription();

        //设置缩略图
        prepareThumb(video, videoObject, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                // For a supplied bitmap, prepareThumb has already set a 120x120 thumbnail, and
                // this call sets it again; for network and local images this call sets the
                // unscaled bitmap, since loadLocalThumb does not handle VideoObject.
                videoObject.setThumbImage(bitmap);
                videoObject.actionUrl = video.getTargetUrl();
                videoObject.dataUrl = video.getVideoUrl();
                videoObject.dataHdUrl = video.getVideoUrl();
                // The duration is fixed at 10 regardless of the actual video.
                videoObject.duration = 10;
                videoObject.defaultText = video.getDescription();
                sendMediaObject(videoObject, video, weiboAPI);
            }
            @Override
            public void loadImageFailure() {
                // Unlike shareImage there is no default-image fallback: a failed thumbnail load
                // only reports failure to the bean's listener and nothing is sent.
                video.getUiListener().onShareFialure(video.getSharePlatform(), "loadImageFailure , please check imgUrl !");
            }
        });
    }

    /**
     * 设置缩略图
     */
    private void loadThumb(String thumbUrl, final BaseMediaObject mediaObject, ILoadNetImage netImage) {
        // From prepareThumb the URL is never empty here, since that case either throws or uses the
        // bitmap; if it were, neither callback would fire and the share would stop silently.
        if (TextUtils.isEmpty(thumbUrl)) {
            return;
        }
        // 网络地址从网络加载，否则按本地文件路径加载
        if (thumbUrl.contains("http://")|| thumbUrl.contains("https://")){
            // The caller's callback is passed straight through, so for network images the media
            // object is not touched here and the callback must attach the bitmap itself.
            ShareImageUtils.getInstance(activity).loadNetImage(thumbUrl, netImage);
        } else {
            // For local paths, loadLocalThumb sets the bitmap on music, image and web page objects
            // before invoking the callback.
            loadLocalThumb(thumbUrl, mediaObject,netImage);
        }
    }

    /**
     * 分享网页
     */
    public void shareWebpage(final CommonShareWebpage webpageObj, final IWeiboShareAPI weiboAPI) {

        // The object returned here may still lack its thumbnail and URL; sending uses the filled
        // object handed to the success callback instead.
        WebpageObject webpageObject= buildWebpageObject(webpageObj,new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                // baseMediaObject is the WebpageObject completed inside buildWebpageObject's
                // callback.
                sendMediaObject(baseMediaObject,webpageObj,  weiboAPI);
            }
            @Override
            public void loadImageFailure() {
                // Load failure is reported to the bean's listener and no share request is sent.
                webpageObj.getUiListener().onShareFialure(webpageObj.getSharePlatform(),"loadImageFailure , please check imgUrl !");
            }
        });
    }

    /**
     * 分享音乐
     */
    public void shareMusic(final CommonShareMusic shareMusic, final IWeiboShareAPI weiboAPI) {
        // Sending waits for buildMusicObject's callback, which fires only after a non-null
        // thumbnail is attached and the music URLs are set.
        MusicObject musicObject=buildMusicObject(shareMusic, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                //回调成功  启动分享
                if (baseMediaObject!=null) {
                    Log.e("shareMusic","获取图片成功，准备唤起微博分享界面");
                    // The object passed here is the filled MusicObject, so the null check above
                    // passes whenever this callback is reached.
                    sendMediaObject(baseMediaObject, shareMusic,weiboAPI);
                }
            }

            @Override
            public void loadImageFailure() {
                // On thumbnail failure only the listener is told; no share request is sent.
                shareMusic.getUiListener().onShareFialure(shareMusic.getSharePlatform(), "loadImageFailure , please check imgUrl !");
            }
        });

    }

    /**
     * 分享视频
     */
    public void shareVideo(CommonShareVideo video, IWeiboShareAPI weiboAPI) {
        // 创建多媒体（视频）
        VideoObject videoObject = new VideoObject();
        // 设置视频标示
        videoObject.identify = Utility.generateGUID();
        videoObject.title = video.getTitle();
        videoObject.description = video.getDescription();
        // This share ignores the bean's image fields and always uses the bundled share_launcher
        // drawable as the thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_launcher);
        // 将图片压缩为 JPEG 并打印压缩后的大小
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // JPEG at quality 85 is produced only to print its byte size; the compressed bytes are
            // discarded and the original bitmap is what gets attached.
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            System.out.println("kkkkkkk    size  "+baos.toByteArray().length);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
        }finally {
            // baos is null only if its constructor threw, so the guard keeps close from throwing
            // inside finally.
            if(baos != null){
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The thumbnail, target URL and video URLs are set synchronously, so the request can be
        // sent at once.
        videoObject.setThumbImage(bmp);
        videoObject.actionUrl = video.getTargetUrl();
        videoObject.dataUrl = video.getVideoUrl();
        videoObject.dataHdUrl = video.getVideoUrl();
        // The duration is fixed at 10, as in shareVideoWithUrlThumb.
        videoObject.duration = 10;
        videoObject.defaultText = video.getDescription();
        // 设置视频对象到分享消息中
        sendMediaObject(videoObject,video,weiboAPI);
    }

    /**
     * 发送一条多媒体微博请求
     *
     */
    private void sendMultiMessage(CommonSharePlatform sharePlatform, IWeiboShareAPI weiboAPI, SendMultiMessageToWeiboRequest request, final ICommonShareListener uiListener) {
        //获取当前的分享管理者
        ShareManager2 manager = ShareManager2.getInstance();
        // App key and scopes come from the ShareManager2 singleton, so they must be configured
        // there before any share.
        AuthInfo authInfo = new AuthInfo(activity, manager.getWeiboAppKey(), manager.getWeiboScope(), manager.weiboScopes);
        Oauth2AccessToken accessToken = SinaTokenStore.readAccessToken(activity);
        // With no stored token an empty string is sent, leaving authorisation to the SDK.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        doSendRequest(manager,request,authInfo,token,uiListener,sharePlatform);
    }

    /**
     * 执行请求操作
     */
    private void  doSendRequest(ShareManager2 manager,SendMultiMessageToWeiboRequest request,AuthInfo authInfo,String token,final ICommonShareListener uiListener,CommonSharePlatform sharePlatform){
        // The request goes through the SDK instance held by ShareManager2; the three listener
        // methods below decide what the caller hears.
        manager.weiboApi.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                // SDK errors reach the caller as a failure carrying the exception message.
                uiListener.onShareFialure(sharePlatform, e.getMessage());
            }

            @Override
            public void onComplete(Bundle bundle) {
                // onComplete parses the returned bundle into a token and stores it, replacing any
                // saved token; the UI listener is not called from here.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                SinaTokenStore.saveAccessToken(activity, newToken);
            }

            @Override
            public void onCancel() {
                // Cancellation is reported with the localised cancel string from resources.
                uiListener.onShareCancel(sharePlatform, activity.getResources().getString(R.string.share_result_cancel));

            }
        });
    }


    /**
     * 发送分享内容
     */
    public void sendMediaObject(BaseMediaObject mediaObject, CommonShareBaseBean shareText, IWeiboShareAPI weiboAPI) {
        // 1. 初始化微博的分享消息
        // 创建微博分享消息对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Each request carries exactly one media object.
        weiboMessage.mediaObject = mediaObject;
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The transaction is the current time in milliseconds as a string, so two requests made in
        // the same millisecond get the same value.
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        sendMultiMessage(shareText.getSharePlatform(), weiboAPI, request, shareText.getUiListener());
    }


    /**
     * 预加载(下载)图片
     */
    private void prefetchThumb(String thumbUrl, final BaseMediaObject mediaObject) {
        // Attaches an image to the media object without sending anything; an empty URL simply
        // leaves the object unchanged.
        if (TextUtils.isEmpty(thumbUrl)) {
            return;
        }

        // 设置缩略图
        if (thumbUrl.contains("http://")|| thumbUrl.contains("https://")){
            // Network images are attached unscaled, unlike the local-file path, which scales music
            // and web page thumbnails to 120x120.
            ShareImageUtils.getInstance(activity).loadNetImage(thumbUrl, new ILoadNetImage() {
                @Override
                public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                    Log.e("SinaWeibo","加载图片成功==="+ (bitmap.getWidth() * bitmap.getHeight()));
                    // Only music, image and web page objects receive the bitmap; other media types
                    // are left unchanged.
                    if (mediaObject instanceof MusicObject) {
                        // 设置缩略图。
                        mediaObject.setThumbImage(bitmap);
                    } else if (mediaObject instanceof ImageObject) {
                        ((ImageObject) mediaObject).setImageObject(bitmap);
                    } else if (mediaObject instanceof WebpageObject) {
                        mediaObject.setThumbImage(bitmap);
                    }
                }

                @Override
                public void loadImageFailure() {
                    // On download failure the bundled launcher drawable is attached instead, using
                    // the same type dispatch as on success.
                    Log.e("SinaWeibo","加载图片失败===");
                    //如果加载失败就加载默认图片
                    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.common_share_ic_launcher);
                        if (mediaObject instanceof MusicObject) {
                            // 设置缩略图。
                            mediaObject.setThumbImage(bmp);
                        } else if (mediaObject instanceof ImageObject) {
                            ((ImageObject) mediaObject).setImageObject(bmp);
                        } else if (mediaObject instanceof WebpageObject) {
                            // 设置缩略图。
                            mediaObject.setThumbImage(bmp);
                        }

                }
            });
        }else {
            // The callbacks are empty because loadLocalThumb already attached the bitmap; a failed
            // decode leaves the object without an image.
            loadLocalThumb(thumbUrl, mediaObject, new ILoadNetImage() {
                @Override
                public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {

                }

                @Override
                public void loadImageFailure() {

                }
            });
        }

    }

    /**
     * 加载本地图片路径 分享
     */
    private void loadLocalThumb(String thumbUrl, BaseMediaObject mediaObject,ILoadNetImage loadNetImage) {
        // Decodes the full file; music and web page thumbnails are then scaled to 120x120. A null
        // result, for a missing or undecodable file, goes to the failure callback.
        Bitmap bitmap = BitmapFactory.decodeFile(thumbUrl);
        if (bitmap != null) {
            if (mediaObject instanceof MusicObject) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 120 , 120, true);
                mediaObject.setThumbImage(bitmap);
            } else if (mediaObject instanceof ImageObject) {
                ((ImageObject) mediaObject).setImageObject(bitmap);
            } else if (mediaObject instanceof WebpageObject) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 120 , 120, true);
                mediaObject.setThumbImage(bitmap);
            }
            // The callback receives the bitmap actually stored: 120x120 for music and web pages,
            // original size for images, and unattached for any other type such as VideoObject.
            loadNetImage.loadImageSuccess(bitmap,mediaObject);
        } else {
            // decodeFile yields null for a missing or unreadable file, which is reported here as a
            // load failure.
            loadNetImage.loadImageFailure();
        }
    }




    /**
     * 构建音乐对象
     */
    private  MusicObject buildMusicObject(final CommonShareMusic shareMusic, final ILoadNetImage loadImage) {
        // Returns immediately; the thumbnail, URLs and text are filled in only when the thumbnail
        // callback succeeds, so the returned object may be incomplete.
        final MusicObject musicObject = new MusicObject();
        musicObject.identify = Utility.generateGUID();
        musicObject.title = shareMusic.getTitle();
        musicObject.description = shareMusic.getDescription();

        prepareThumb(shareMusic, musicObject, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                // A null bitmap calls neither of the caller's callbacks, so the share stops
                // without notifying anyone.
                if (bitmap != null){
                    musicObject.setThumbImage(bitmap);
                    musicObject.actionUrl = shareMusic.getTargetUrl();
                    musicObject.dataUrl = shareMusic.getMusicDataUrl();
                    musicObject.dataHdUrl = shareMusic.getMusicDataUrl();
                    // The duration is fixed at 10 and the default text left empty, whatever the
                    // bean contains.
                    musicObject.duration = 10;
                    musicObject.defaultText = "";
                    // The outer callback is optional; without it the object is filled but nothing
                    // is sent.
                    if (loadImage != null){
                        loadImage.loadImageSuccess(bitmap,musicObject);
                    }
                }
            }

            @Override
            public void loadImageFailure() {
                // Failures are passed upward only when a callback was supplied.
                if (loadImage!=null){
                    loadImage.loadImageFailure();
                }
            }
        });
        return musicObject;
    }


    /**
     * 构建网页对象
     */
    private WebpageObject buildWebpageObject(final CommonShareWebpage shareWebpage, final ILoadNetImage loadImage) {
        // Like buildMusicObject, the returned object is only complete after the success callback
        // has run.
        final WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = shareWebpage.getTitle();
        webpageObject.description = shareWebpage.getDescription();

        // 设置缩略图
        prepareThumb(shareWebpage, webpageObject, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                if (bitmap != null){
                    // A recycled bitmap is skipped as well as a null one; in either case no
                    // callback fires and the share silently stops.
                    if (null != bitmap && !bitmap.isRecycled()){
                        webpageObject.setThumbImage(bitmap);
                        // The action URL is the page URL and the default text repeats the
                        // description.
                        webpageObject.actionUrl = shareWebpage.getWebpageUrl();
                        webpageObject.defaultText = shareWebpage.getDescription();
                        if (loadImage != null){
                            loadImage.loadImageSuccess(bitmap,webpageObject);
                        }
                    }
                }
            }

            @Override
            public void loadImageFailure() {
                // Failures are passed upward only when a callback was supplied.
                if (loadImage!=null){
                    loadImage.loadImageFailure();
                }
            }
        });


        return webpageObject;
    }


    /**
     * Chooses the thumbnail source for a media object: if the bean has a bitmap but no URL, the
     * bitmap is scaled to 120x120 (e.g. 640x480 becomes 120x120), set as the thumbnail and success
     * is reported synchronously; if a URL is present it goes to loadThumb even when a bitmap also
     * exists; if both are missing a NullPointerException is thrown before any callback fires.
     */
    private  void prepareThumb(CommonShareBaseBean shareBaseBean, BaseMediaObject mediaObject,ILoadNetImage loadNetImage) {
        String imgUrl = shareBaseBean.getImgUrl();
        Bitmap bm= shareBaseBean.getBm();

        if (TextUtils.isEmpty(imgUrl) && bm ==null){
            throw new NullPointerException("the imgUrl  and bitmap  cannot be null");
        }

        if( bm !=null && TextUtils.isEmpty(imgUrl)){
            Bitmap bitmap = Bitmap.createScaledBitmap(bm, 120 , 120, true);
            mediaObject.setThumbImage(bitmap);
            // 设置成功后回调
            if (loadNetImage != null){
                loadNetImage.loadImageSuccess(bitmap,mediaObject);
            }
        }else {
            // 按图片地址加载缩略图
            loadThumb(imgUrl, mediaObject, loadNetImage);
        }
    }
}
