/*
 * Collects the fields or multipart parts of one signed API request and completes its URL. A caller
 * starts from the global host or a given URL, sets the path and scheme, adds fields or parts, and
 * chooses the flags. It then calls getParams or buildParts, which add the app id, access token,
 * timestamp and signature. The signature is an MD5 over the method, the final URL and the sorted
 * fields, so all of these must be set before the final call. Every builder method changes and
 * returns the same instance, so one object serves one request.
 */
package com.calsalio.basic.data.api.token;

import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.body.UploadProgressRequestBody;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.RequestBodyUtils;
import com.calsalio.basic.data.http.okhttp.util.RequestUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HetParamsMerge {

    /**
     * TreeMap keeps keys sorted, so sign and the logged query always list fields in the same
     * order.
     */
    private TreeMap<String, String> mParams = new TreeMap<>();
    private List<MultipartBody.Part> mParts = new ArrayList<>();


    private String mUrl = null;
    private boolean isHttps = true;
    private boolean accessToken = false;
    private boolean needAppId = true;
    /**
     * When true, the merge adds a sign field. No method in this class changes it, so every merge
     * signs.
     */
    private boolean noSign = true;

    /**
     * Set by timeStamp(boolean). When true, the merge adds a timestamp field taken from
     * TokenManager.
     */
    private boolean noTimeStamp = false;

    /**
     * HTTP method that begins the signed string. It defaults to POST and is changed by
     * sign(boolean) or signget.
     */
    private String method = "POST";
    private String path = null;

    public HetParamsMerge() {
        mUrl = AppGlobalHost.getHost();
    }


    public HetParamsMerge(String url) {
        this.mUrl = url;
    }

    public HetParamsMerge accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public HetParamsMerge add(String key, String value) {
        if (null == mParams) {
            mParams = new TreeMap<>();
        }
        this.mParams.put(key, value);
        return this;
    }

    public HetParamsMerge addFile(String key, File file, UploadProgressListener listener) {
        if (null == mParts) {
            mParts = new ArrayList<>();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part;
        if (listener != null) {
            UploadProgressRequestBody progressRequestBody = new UploadProgressRequestBody(requestBody, listener);
            part = MultipartBody.Part.createFormData(key, file.getName(), progressRequestBody);
            mParts.add(part);
        } else {
            part = MultipartBody.Part.createFormData(key, file.getName(), requestBody);
            mParts.add(part);
        }
        return this;
    }

    public HetParamsMerge addFiles(String key, File file, UploadProgressListener listener) {
        if (null == mParts) {
            mParts = new ArrayList<>();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/*"), file);
        MultipartBody.Part part;
        if (listener != null) {
            UploadProgressRequestBody progressRequestBody = new UploadProgressRequestBody(requestBody, listener);
            part = MultipartBody.Part.createFormData(key, file.getName(), progressRequestBody);
            mParts.add(part);
        } else {
            part = MultipartBody.Part.createFormData(key, file.getName(), requestBody);
            mParts.add(part);
        }
        return this;
    }

    public HetParamsMerge addInputStream(String key, InputStream inputStream, UploadProgressListener listener) {
        if (null == mParts) {
            mParts = new ArrayList<>();
        }
        RequestBody requestBody = RequestBodyUtils.create(RequestBodyUtils.MEDIA_TYPE_MARKDOWN, inputStream);
        MultipartBody.Part part;
        if (listener != null) {
            UploadProgressRequestBody progressRequestBody = new UploadProgressRequestBody(requestBody, listener);
            // Stream parts always get this fixed file name, whatever their content.
            part = MultipartBody.Part.createFormData(key, "clife.png", progressRequestBody);
            mParts.add(part);
        } else {
            part = MultipartBody.Part.createFormData(key, "clife.png", requestBody);
            mParts.add(part);
        }
        return this;
    }

    public HetParamsMerge addBytes(String key, byte[] bytes) {
        if (null == mParts) {
            mParts = new ArrayList<>();
        }
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, "streamfile.png",
                RequestBody.create(MediaType.parse("image/*"), bytes));
        mParts.add(part);
        return this;
    }


    public HetParamsMerge addBytes(String mediaType, String fileName, String key, byte[] bytes) {
        if (null == mParts) {
            mParts = new ArrayList<>();
        }
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, fileName,
                RequestBody.create(MediaType.parse(mediaType), bytes));
        mParts.add(part);
        return this;
    }

    /**
     * Entries overwrite existing fields with the same key.
     */
    public HetParamsMerge addMap(TreeMap map) {
        if (null == mParams) {
            mParams = new TreeMap<>();
        }
        mParams.putAll(map);
        return this;
    }

    public HetParamsMerge addPart(String key, String value) {
        if (null == mParts) {
            mParts = new ArrayList<>();
        }
        // Plain form field sent as a part. sign reads only mParams, so this value is not covered
        // by the signature.
        mParts.add(MultipartBody.Part.createFormData(key, value));
        return this;
    }

    public List<MultipartBody.Part> buildParts() {
        // The parts get appId, token, timestamp and sign, but the signature is computed from
        // mParams. Fields that must be signed therefore have to go through add or addMap.
        mergeParts();
        return mParts;
    }


    public HetParamsMerge forceHttp() {
        // Rewrites the scheme only when isHttps is false and the URL already has one.
        if (!isHttps && mUrl.contains("://")) {
            mUrl = mUrl.replace("https://", "http://");
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public TreeMap getParams() {
        // The request callback may replace the whole map, given the unmodified path. A null result
        // keeps the current map.
        TreeMap<String, String> newParams = RequestUtils.sRequestCallBack.resetParams(unDealPath, mParams);
        mParams = null != newParams ? newParams : mParams;
        // The merge runs after the reset, so the added appId, token, timestamp and sign end up in
        // the returned map.
        mergeParams();
        // Logs the URL and fields as a query string, for example url?a=1&appId=..., including the
        // sign.
        Logc.i("uuokhttp:" + getRequest(mUrl, mParams));//参数值打印
        return mParams;
    }

    private String unDealPath;

    /**
     * 处理url资源路径并拼接到请求地址
     */
    public HetParamsMerge setPath(String path) {
        // unDealPath keeps the caller's path, because getParams and sign(boolean) query the
        // callback with it.
        this.unDealPath = path;
        String resetPath = RequestUtils.sRequestCallBack.resetPath(path);
        // An empty rewrite from the callback keeps the original path.
        this.path = TextUtils.isEmpty(resetPath) ? path : resetPath;
        Logc.d("IN param=" + path + ", resetPath=" + resetPath + ", path=" + this.path + ", mUrl=" + mUrl);
        // A path beginning with http replaces the base URL. Any other path is appended with no
        // separator added, so the host or the path must supply the slash.
        if (!this.path.startsWith("http") && !this.path.startsWith("https")) {
            mUrl = mUrl + this.path;
        } else {
            mUrl = this.path;
        }
        return this;
    }

    public HetParamsMerge isHttps(boolean isHttps) {
        this.isHttps = isHttps;
        // Applies the scheme to mUrl immediately, so call it after setPath; a later setPath with
        // an absolute URL would bring back that URL's scheme.
        urlToUri();
        return this;
    }


    /**
     * 根据isHttps补全并转换请求地址的协议头
     */
    private String urlToUri() {
        Logc.d("mUrl=" + mUrl);
        if (!mUrl.contains("://")) {
            mUrl = (isHttps ? "https://" : "http://") + mUrl;
        }
        if (!isHttps) {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("https://", "http://");
            }
        } else {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("http://", "https://");
            }
        }
        // The returned string is what sign embeds; mUrl keeps the value set above.
        Uri baseUri = Uri.parse(mUrl);
        Uri.Builder uriBuilder = baseUri.buildUpon();
        String httpUri = uriBuilder.build().toString();
        Logc.d("httpUri=" + httpUri);
        return httpUri;
    }

    public HetParamsMerge needAppId(boolean needAppId) {
        this.needAppId = needAppId;
        return this;
    }

    /**
     * Each key is removed and put again, so caller-supplied appId, accessToken, timestamp or sign
     * are overwritten. sign comes last so the signature covers the added appId, token and
     * timestamp, but never an old sign field.
     */
    private HetParamsMerge mergeParams() {
        if (null == mParams) {
            mParams = new TreeMap<>();
        }
        if (needAppId) {
            if (mParams.containsKey("appId")) {
                mParams.remove("appId");
            }
            mParams.put("appId", AppConstant.APPID);//合并默认appid
        }
        if (accessToken) {
            if (mParams.containsKey("accessToken")) {
                mParams.remove("accessToken");
            }
            // With no stored model or an empty token, the accessToken field is left out rather
            // than sent empty.
            String access_token = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
            if (!TextUtils.isEmpty(access_token)) {
                mParams.put("accessToken", access_token);
            }
        }

        if (noTimeStamp) {
            if (mParams.containsKey("timestamp")) {
                mParams.remove("timestamp");
            }
            mParams.put("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp()));
        }
        if (noSign) {
            if (mParams.containsKey("sign")) {
                mParams.remove("sign");
            }
            String sign = sign();
            mParams.put("sign", sign);
        }
        return this;
    }

    private HetParamsMerge mergeParts() {
        if (null == mParts) {
            mParts = new ArrayList<>();
        }
        if (needAppId) {
            if (mParts.contains("appId")) {
                mParts.remove("appId");
            }
            mParts.add(MultipartBody.Part.createFormData("appId", AppConstant.APPID));
        }
        if (accessToken) {
            if (mParts.contains("accessToken")) {
                mParts.remove("accessToken");
            }
            String access_token = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
            // Unlike mergeParams, the parts always get an accessToken entry, even an empty one.
            mParts.add(MultipartBody.Part.createFormData("accessToken", access_token));
        }
        if (noTimeStamp) {
            if (mParts.contains("timestamp")) {
                mParts.remove("timestamp");
            }
            mParts.add(MultipartBody.Part.createFormData("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp())));
        }
        if (noSign) {
            if (mParts.contains("sign")) {
                mParts.remove("sign");
            }
            String sign = sign();
            mParts.add(MultipartBody.Part.createFormData("sign", sign));
        }
        return this;
    }

    private void addJson(String key, String json) {
        RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                json);
    }

    /**
     * Used only to build the log line in getParams.
     */
    private String getRequest(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        Iterator<String> keyIterator = params.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            sb.append(key).append("=").append(params.get(key));
            if (keyIterator.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }


    /**
     * The argument is not read; any call makes the method GET.
     */
    public HetParamsMerge signget(boolean sign) {
        this.method = "GET";
        return this;
    }

    public HetParamsMerge sign(boolean sign) {
        // The request callback chooses the method for the unmodified path, and an empty answer
        // falls back to POST. Call this after setPath, which sets unDealPath.
        String request_method = RequestUtils.sRequestCallBack.requestMethod(this.unDealPath);
        this.method = TextUtils.isEmpty(request_method) ? "POST" : request_method;
        return this;
    }


    /**
     * 签名: method + 请求地址 + 按key排序的 key=value& + APP_SECRET, 再取MD5
     */
    public String sign() {
        StringBuilder sb = new StringBuilder(method);
        sb.append(urlToUri());
        for (String key : mParams.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(mParams.get(key));
            sb.append("&");
        }
        // The log shows the string before the secret is appended.
        Logc.e("uuok.sign:" + sb.toString());
        sb.append(AppConstant.APP_SECRET);
        return MD5.encode(sb.toString());
    }


    public HetParamsMerge timeStamp(boolean timeStamp) {
        this.noTimeStamp = timeStamp;
        return this;
    }
}
