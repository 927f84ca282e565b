package com.calsalio.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.ILoadNetImage;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.ShareImageUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信分享：好友（会话）或朋友圈。结果由微信回调到 WXEntryActivity；请求未能发出时直接告知监听
 */
public class WeiXin {
    private static final int THUMB_SIZE = 120;
    private final Context context;

    public WeiXin(Context context) {
        this.context = context;
    }

    private static int scene(CommonSharePlatform platform) {
        return platform == CommonSharePlatform.WeixinFriendCircle
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    private static String buildTransaction(String type) {
        return type + System.currentTimeMillis();
    }

    private static byte[] thumbData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        return ShareImageUtils.bitmapToPngBytes(thumb, thumb != bitmap);
    }

    private Bitmap defaultThumb() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.common_share_ic_launcher);
    }

    private void send(WXMediaMessage message, String type, CommonSharePlatform platform, IWXAPI wxAPI,
                      ICommonShareListener listener) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = message;
        req.scene = scene(platform);
        boolean sent = wxAPI != null && wxAPI.sendReq(req);
        if (!sent && listener != null) {
            listener.onShareFialure(platform, context.getResources().getString(R.string.share_result_failure));
        }
    }

    public void shareText(String text, CommonSharePlatform platform, IWXAPI wxAPI) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;
        send(message, "text", platform, wxAPI, null);
    }

    /**
     * 图片取 bitmap；没有时取图片地址（网络图片先下载）
     */
    public void shareImage(final CommonShareImage shareImage, final CommonSharePlatform platform, final IWXAPI wxAPI) {
        if (shareImage.getBm() != null) {
            sendImage(shareImage.getBm(), shareImage, platform, wxAPI);
            return;
        }
        String imgUrl = shareImage.getImgUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            sendImage(defaultThumb(), shareImage, platform, wxAPI);
        } else if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            ShareImageUtils.getInstance(context).loadNetImage(imgUrl, new ILoadNetImage() {
                @Override
                public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                    sendImage(bitmap, shareImage, platform, wxAPI);
                }

                @Override
                public void loadImageFailure() {
                    if (shareImage.getUiListener() != null) {
                        shareImage.getUiListener().onShareFialure(platform,
                                context.getResources().getString(R.string.share_result_failure));
                    }
                }
            });
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
            sendImage(bitmap != null ? bitmap : defaultThumb(), shareImage, platform, wxAPI);
        }
    }

    private void sendImage(Bitmap bitmap, CommonShareImage shareImage, CommonSharePlatform platform, IWXAPI wxAPI) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        message.title = shareImage.getTitle();
        message.description = shareImage.getDescription();
        message.thumbData = thumbData(bitmap);
        send(message, "img", platform, wxAPI, shareImage.getUiListener());
    }

    public void shareMusic(String musicUrl, String musicDataUrl, String title, String description, Bitmap bitmap,
                           CommonSharePlatform platform, IWXAPI wxAPI) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicUrl;
        musicObject.musicDataUrl = musicDataUrl;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = musicObject;
        message.title = title;
        message.description = description;
        message.thumbData = thumbData(bitmap != null ? bitmap : defaultThumb());
        send(message, "music", platform, wxAPI, null);
    }

    public void shareVideo(String videoUrl, Bitmap bitmap, String title, String description,
                           CommonSharePlatform platform, IWXAPI wxAPI) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = videoUrl;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = videoObject;
        message.title = title;
        message.description = description;
        message.thumbData = thumbData(bitmap != null ? bitmap : defaultThumb());
        send(message, "video", platform, wxAPI, null);
    }

    /**
     * 小程序只能分享给好友；缩略图原样发送（ShareManager2 已限制不超过 128KB）
     */
    public void shareWXMini(String webpageUrl, String userName, String path, Bitmap bitmap, String title,
                            String description, CommonSharePlatform platform, IWXAPI wxAPI) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = webpageUrl;
        miniProgramObject.userName = userName;
        miniProgramObject.path = path;
        WXMediaMessage message = new WXMediaMessage(miniProgramObject);
        message.title = title;
        message.description = description;
        message.thumbData = ShareImageUtils.bitmapToPngBytes(bitmap, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxAPI.sendReq(req);
    }

    public void shareWebPage(CommonShareWebpage webpage, IWXAPI wxAPI) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpage.getWebpageUrl();
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = webpage.getTitle();
        message.description = webpage.getDescription();
        message.thumbData = thumbData(webpage.getBm() != null ? webpage.getBm() : defaultThumb());
        send(message, "webpage", webpage.getSharePlatform(), wxAPI, webpage.getUiListener());
    }
}
