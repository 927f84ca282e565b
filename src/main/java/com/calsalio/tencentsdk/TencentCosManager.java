/*
 * A singleton that wraps the COS client to upload local files and to turn image-host URLs into
 * URLs the caller can download. Before uploading or signing, it makes sure a temporary credential
 * is cached under the "credential" key, fetching and caching a new one through TencentApi when the
 * cached one is missing or expired. This is needed because the SDK's credential provider reads
 * only that cache entry. Uploads go through the shared TransferManager, and the latest task is
 * kept so pause, resume and cancel can reach it. UploadResultListener reports the result. The
 * bucket and host depend on the test flag and on a reflective login check.
 */
package com.calsalio.tencentsdk;

import android.content.Context;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.PresignedUrlRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 腾讯 cos
 */
public class TencentCosManager {
    /**
     * Region and app ID go into CosXmlServiceConfig in initClient. Each bucket below is followed
     * by its raw host and its image (pic) host.
     */
    private String appId = "YOUR_COS_APP_ID";//App ID
    private String region = "ap-guangzhou";//cos 所在地区 最小单位，例如上海
    private String cosBucket = "alpha-bucket";
    /**
     * getCosHost uses cosHost and skinTestHost when isRaw is true. isCosHost and pickBucket match
     * download URLs only against the pic hosts.
     */
    private String cosHost = "http://raw.alpha.example";
    private String picCosHost = "http://img.alpha.example";
    private String testBucket = "beta-bucket";
    private String skinTestHost = "http://raw.beta.example";
    private String picSkinTestHost = "http://img.beta.example";
    private String prodBucket = "gamma-bucket";
    private String skinOpenHost = "http://raw.gamma.example";
    private String picSkinOpenHost = "http://img.gamma.example";
    private String skinSecretBucket = "skip-app";
    private String skinSecretHost = "http://raw.delta.example";
    private String picSkinSecretHost = "http://img.delta.example";
    private String tencentTestBucket = "test";
    private String tencentTestHost = "http://raw.epsilon.example";
    private String picTencentTestHost = "http://img.epsilon.example";
    /**
     * Created once, in getInstance. appContext is overwritten on every getInstance call, so the
     * service built in initClient keeps the first context while cache lookups use the latest one.
     */
    private static TencentCosManager instance;
    private CosXmlServiceConfig cosConfig;
    private CosXmlService cosXmlService;
    private TransferManager transferManager;
    /**
     * Holds only the most recently started upload. pauseUpload, resumeUpload and cancelUpload act
     * on this task and do nothing before the first upload.
     */
    private COSXMLUploadTask uploadTask;
    private static Context appContext;
    private String dpHost = "https://portal.zeta.example";

    /**
     * session凭证提供者，从缓存读取临时密钥。
     */
    public class SessionCredentialProvider extends BasicLifecycleCredentialProvider {

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            // Reads the same "credential" cache entry that uploadFile and downloadWithSign refill,
            // so the SDK only gets credentials those methods have stored. The start time is the
            // current second and the expiry comes from the cached data.
            TencentBean tencentBean = (TencentBean) ACache.get(appContext).
                    getAsObject("credential");
            DataBean data = tencentBean.getData();
            CredentialsBean credentials = data.getCredentials();
            String tmpSecretId = credentials.getTmpSecretId();
            String tmpSecretKey = credentials.getTmpSecretKey();
            String sessionToken = credentials.getSessionToken();
            long expiredTime = data.getExpiredTime();
            long startTime = System.currentTimeMillis() / 1000;
            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey,
                    sessionToken, startTime, expiredTime);
        }
    }

    /**
     * 构造函数
     */
    private TencentCosManager() {
        // initClient passes the static appContext to CosXmlService, so getInstance sets it before
        // this constructor runs.
        initClient();
    }

    /**
     * 初始化客户端
     */
    private void initClient() {
        cosConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(appId, region)
                .setDebuggable(false)
                .setConnectionTimeout(50000)
                .setSocketTimeout(50000)
                .builder();

        // The service gets this provider instead of fixed keys, so it takes its credentials from
        // fetchNewCredentials.
        SessionCredentialProvider mCredentialProvider = new SessionCredentialProvider();
        cosXmlService = new CosXmlService(appContext, cosConfig, mCredentialProvider);
        //初始化 TransferConfig，这里使用默认配置，如果需要定制，请参考 SDK 接口文档
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //初始化 TransferManager
        transferManager = new TransferManager(cosXmlService, transferConfig);

    }
    /**
     * Finds the class com.calsalio.hetloginbizsdk.api.login.a by name, creates it through its
     * no-argument constructor after making it accessible, and calls isLogin. Any exception in that
     * chain leaves the result false, including a null result failing to unbox. getBucket and
     * getCosHost call this each time isTest is false.
     */
    public static boolean isLoggedIn(){
        boolean isLogin = false;
        try {
            Class<?> aClass = Class.forName("com.calsalio.hetloginbizsdk.api.login.a");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            Object instance = declaredConstructor.newInstance();
            isLogin = (Boolean) aClass.getMethod("isLogin").invoke(instance);
        } catch (Exception e) {
            // 登录模块不可用时按未登录处理
        }
        return isLogin;
    }

    /**
     * 获取默认执行主机
     *
     * @return
     */
    public String getGlobalHost() {
        return AppGlobalHost.getHost();
    }

    /**
     * 暂停上传
     */
    public void pauseUpload() {
        if (uploadTask != null) {
            uploadTask.pause();
        }
    }

    /**
     * 恢复上传
     */
    public void resumeUpload() {
        if (uploadTask != null) {
            uploadTask.resume();
        }
    }

    /**
     * 下载签名文件
     *
     * @param url
     * @param subscriber
     */
    public void downloadWithSign(final Context context, String url, final Subscriber<String> subscriber) {
        // URLs outside the pic hosts are passed back unchanged. Pic-host URLs are presigned, with
        // the credential refreshed first when needed.
        if (!isCosHost(url)) {
            if (subscriber != null) {
                subscriber.onNext(url);
                subscriber.onCompleted();
            }
        } else {
            TencentBean tencentBean = (TencentBean) ACache.get(appContext).getAsObject("credential");
            long nowTime = System.currentTimeMillis() / 1000;
            // Refreshes when any level of the cached bean is missing or the current second has
            // reached expiredTime. For example, expiredTime 1000 with now 1000 already counts as
            // expired.
            if (tencentBean == null || tencentBean.getData() == null || tencentBean.getData().getCredentials() == null || nowTime >= tencentBean.getData().getExpiredTime()) {
                // A failed credential fetch goes to the caller's onError. A successful fetch leads
                // to signing, which then uses the credential just cached.
                final Subscriber credentialSubscriber = new Subscriber<TencentBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (subscriber != null) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onNext(TencentBean tencentBean) {
                        if (subscriber != null) {
                            // presignUrl returns "" when signing throws, and that empty string is
                            // delivered through onNext rather than onError.
                            subscriber.onNext(presignUrl(url));
                            subscriber.onCompleted();
                        }
                    }
                };
                // Parses the JSON string from TencentApi into a TencentBean and caches it under
                // "credential" before emitting it. The SDK provider and presignUrl therefore read
                // the new credential when onNext runs.
                TencentApi.getInstance().getCredential(appContext).map(new Func1<String, TencentBean>() {
                    @Override
                    public TencentBean call(String s) {
                        TencentBean tencentBean = GsonUtil.getInstance().toObject(s, TencentBean.class);
                        ACache.get(appContext).put("credential", tencentBean);
                        credentialSubscriber.onCompleted();
                        return tencentBean;
                    }
                }).subscribe(credentialSubscriber);
            } else {
                if (subscriber != null) {
                    subscriber.onNext(presignUrl(url));
                    subscriber.onCompleted();
                }
            }
        }
    }

    /**
     * 获取全局单例
     *
     * @return
     */
    public static TencentCosManager getInstance(Context context) {
        // Set on every call, even after the singleton exists. The double-checked lock lets
        // concurrent first calls construct only one manager.
        appContext = context;
        if (instance == null) {
            synchronized (TencentCosManager.class) {
                if (instance == null) {
                    instance = new TencentCosManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否为cos域名
     *
     * @param uri
     * @return
     */
    private boolean isCosHost(String uri) {
        try {
            if (uri != null) {
                URL url = new URL(uri);
                String host = url.getHost();
                return picCosHost.contains(host)
                        || picSkinTestHost.contains(host)
                        || picSkinOpenHost.contains(host)
                        || picSkinSecretHost.contains(host)
                        || picTencentTestHost.contains(host);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * 根据环境获取cos的bucket
     *
     * @param isTest 是否是测试环境
     * @return
     */
    public String getBucket(boolean isTest) {
        // Only testBucket or cosBucket can result. cosBucket needs isTest false and a true login
        // check.
        String bucket = "";
        if (isTest) {
            bucket = testBucket;
        } else {
            bucket = isLoggedIn() ? cosBucket : testBucket;

        }
        return bucket;
    }

    /**
     * 根据环境获取host 不带/
     *
     * @param isTest
     * @return
     */
    public String getCosHost(boolean isTest, boolean isRaw) {
        // isRaw chooses between the raw and pic host families, then the same test/login rule as
        // getBucket applies. For example, with isTest false and isRaw false, a logged-in user gets
        // picCosHost and anyone else gets picSkinTestHost. pickBucket pairs picCosHost with
        // cosBucket and picSkinTestHost with testBucket in the same way.
        String host = "";
        if (isRaw) {
            if (isTest) {
                host = skinTestHost;
            } else {
                host = isLoggedIn() ? cosHost : skinTestHost;
            }
        } else {
            if (isTest) {
                host = picSkinTestHost;
            } else {
                host = isLoggedIn() ? picCosHost : picSkinTestHost;
            }
        }
        return host;
    }

    /**
     * 对path签名
     *
     * @return
     */
    private String presignUrl(String uri) {
        String signedUrl = "";
        try {
            URL url = new URL(uri);
            String host = url.getHost();
            String path = uri.substring(uri.indexOf(host) + host.length());
            // The bucket is chosen from the URL's host by pickBucket, not from the test flag.
            PresignedUrlRequest presignedUrlRequest = new PresignedUrlRequest(pickBucket(uri), path);
            //设置签名有效的 HTTP 请求方法，有效值如 GET、PUT 等，必须是大写
            presignedUrlRequest.setRequestMethod("GET");
            //获取预签名 URL
            signedUrl = cosXmlService.getPresignedURL(presignedUrlRequest);

            URL tencentUrl = new URL(signedUrl);
            String tencentHost = tencentUrl.getProtocol() + "://" + tencentUrl.getHost();
            String localHost = url.getProtocol() + "://" + url.getHost();
            signedUrl = signedUrl.replace(tencentHost, localHost);
        } catch (Exception e) {
            signedUrl = "";
            e.printStackTrace();
        }
        return signedUrl;
    }

    /**
     * 上传文件
     *
     * @param objectKey
     * @param subscriber
     */
    public void uploadFile(File objectKey, Subscriber subscriber) {
        // With no progress callback, the upload goes through the three-argument overload, which
        // applies isTest false and isRaw true.
        uploadFile(objectKey, null, subscriber);
    }


    /**
     * 上传文件
     *
     * @param objectKey
     * @param subscriber
     */
    public void uploadFile(final File objectKey, Action1<Integer> progressAction, final Subscriber subscriber) {
        uploadFile(objectKey, progressAction, subscriber, false, true);
    }

    /**
     * 上传文件
     *
     * @param objectKey
     * @param subscriber
     */
    public void uploadFile(final File objectKey, Action1<Integer> progressAction, final Subscriber subscriber, final boolean isTest) {
        uploadFile(objectKey, progressAction, subscriber, isTest, true);
    }

    /**
     * 上传文件
     *
     * @param objectKey
     * @param subscriber
     */
    public void uploadFile(final File objectKey, final Action1<Integer> progressAction, final Subscriber subscriber, final boolean isTest, final boolean isRaw) {
        // A null file or subscriber ends the call with no callback of any kind.
        if (objectKey == null || subscriber == null) {
            return;
        }

        TencentBean tencentBean = (TencentBean) ACache.get(appContext).getAsObject("credential");
        long nowTime = System.currentTimeMillis() / 1000;
        // Uses the same freshness rule as downloadWithSign. On a stale credential, the upload
        // starts only after a new one has been fetched and cached.
        if (tencentBean == null || tencentBean.getData() == null || tencentBean.getData().getCredentials() == null || nowTime >= tencentBean.getData().getExpiredTime()) {
            final Subscriber credentialSubscriber = new Subscriber<TencentBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (subscriber != null) {
                        subscriber.onError(e);
                    }
                }

                @Override
                public void onNext(TencentBean tencentBean) {
                    doUpload(tencentBean, objectKey, progressAction, subscriber, isTest, isRaw);
                }
            };
            TencentApi.getInstance().getCredential(appContext).map(new Func1<String, TencentBean>() {
                @Override
                public TencentBean call(String s) {
                    TencentBean tencentBean = GsonUtil.getInstance().toObject(s, TencentBean.class);
                    ACache.get(appContext).put("credential", tencentBean);
                    credentialSubscriber.onCompleted();
                    return tencentBean;
                }
            }).subscribe(credentialSubscriber);
        } else {
            doUpload(tencentBean, objectKey, progressAction, subscriber, isTest, isRaw);
        }
    }


    /**
     * A single field shared by every upload: the SDK progress listener writes it and
     * progressObservable reads it. doUpload resets it to 0.
     */
    int uploadProgress;

    /**
     * 执行文件上传
     *
     * @param tencentBean
     * @param file
     * @param subscriber
     * @param isTest
     */
    private void doUpload(TencentBean tencentBean, final File file, final Action1<Integer> progressAction, final Subscriber subscriber, final boolean isTest, final boolean isRaw) {
        // The freshly fetched bean reaches here without earlier checks, so an incomplete bean is
        // reported as "credential is empty" through onError.
        if (tencentBean == null || tencentBean.getData() == null || tencentBean.getData().getCredentials() == null) {
            subscriber.onError(new Exception("credential is empty"));
            return;
        }
        uploadProgress = 0;
        String sourcePath = file.getPath();
        String fileType = "png";
        // The key is AppConstant.APPID, a slash, the random UUID with its dashes removed (32 hex
        // characters) and ".png". Each upload gets a new key, and the extension is png whatever
        // the source file is.
        String objectKey = AppConstant.APPID + "/" + UUID.randomUUID().toString().replace("-", "") + "." + fileType;
        // Each subscription emits the current uploadProgress only when progressAction is set, then
        // completes. subscribeOn io and observeOn the main thread mean progressAction runs on the
        // Android main thread.
        final Observable progressObservable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (progressAction != null) {
                    subscriber.onNext(uploadProgress);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        uploadTask = transferManager.upload(getBucket(isTest), objectKey, sourcePath, null);
        uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // The value is an integer percentage; for example, complete 512 of target 2048
                // gives 0.25 × 100 = 25. Each progress event subscribes progressAction again, so
                // it receives one value per event.
                uploadProgress = (int) (complete * 1.0f / target * 100);
                Logc.log("progress=" + uploadProgress);
                if (progressAction != null) {
                    progressObservable.subscribe(progressAction);
                }
            }
        });


        // The listener carries isTest, isRaw and the generated key so that on success it can build
        // the object's URL with getCosHost.
        uploadTask.setCosXmlResultListener(new UploadResultListener(this, subscriber, isTest, isRaw, objectKey));
        uploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(final TransferState state) {
                Logc.log("Task state:" + state.name());
            }
        });
    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }


    /**
     * 下载文件，非cos域名直接返回原地址
     *
     * @param context
     * @param url
     * @param subscriber
     */

    public void download(final Context context, String url, final Subscriber<String> subscriber) {

        // The same rule as downloadWithSign decides what passes through. Pic-host URLs are handed
        // to TencentApi.download with the caller's context.
        if (!isCosHost(url)) {
            if (subscriber != null) {
                subscriber.onNext(url);
                subscriber.onCompleted();
            }
        } else {
            TencentApi.getInstance().download(context, url, subscriber);
        }
    }


    /**
     * 选取需要的bucket
     *
     * @param uri
     * @return
     */
    private String pickBucket(String uri) {
        // Unknown or unparsable hosts fall back to testBucket. Hosts are matched by the same
        // substring test as isCosHost, in this order, and the first match wins.
        String bucket = testBucket;
        try {
            URL url = new URL(uri);
            String host = url.getHost();
            if (picCosHost.contains(host)) {
                bucket = cosBucket;
            } else if (picSkinTestHost.contains(host)) {
                bucket = testBucket;
            } else if (picSkinOpenHost.contains(host)) {
                bucket = prodBucket;
            } else if (picSkinSecretHost.contains(host)) {
                bucket = skinSecretBucket;
            } else if (picTencentTestHost.contains(host)) {
                bucket = tencentTestBucket;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return bucket;
    }
    
}
