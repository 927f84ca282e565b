/*
 * Collects request parameters and multipart parts for a URL, and on request adds the app id, a
 * timestamp and an MD5 signature. Callers construct it with a URL, chain setters such as isHttps,
 * setPath, add and sign, then call getParams or buildParts, which run the merge step. The
 * signature hashes the method, the normalized URL, every parameter in sorted key order and
 * APP_SECRET, so the URL and parameters must be final before merging. The timestamp is shifted by
 * the offset from setTimestamp and refreshed only after the aging window passes.
 */
package com.calsalio.basic.http.sample;

import android.net.Uri;

import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ParamsMerge {


    public static String APPID = "YOUR_APP_ID";
    public static String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * A TreeMap keeps keys sorted, which gives sign() and getRequest() a stable parameter order
     * whatever the insertion order.
     */
    private TreeMap<String, String> mParams = new TreeMap<>();
    private List<MultipartBody.Part> mParts = new ArrayList<>();

    private String mUrl = null;
    private boolean isHttps = true;
    private boolean accessToken = false;
    private boolean needAppId = true;
    private boolean noTimeStamp = false;
    private boolean noSign = false;

    private String path = null;
    private String method = "POST";

    /**
     * Cached request time; getTimestamp keeps returning it until it is aging milliseconds old. abs
     * is the offset of server time from local time, set by setTimestamp.
     */
    private Long timestamp = System.currentTimeMillis();
    private Long abs = 0L;
    //过期时间 (毫秒*秒*分 ) :9分钟
    private Long aging = 1000 * 60 * 9L;

    public ParamsMerge() {

    }

    private void addJson(String key, String json) {
        RequestBody shuju = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);
    }

    /**
     * appId and timestamp are put before the sign is computed, so both are covered by the hash.
     * Any old sign entry is removed first so it never feeds into the new one. A true noTimeStamp
     * or noSign is what adds those entries.
     */
    private ParamsMerge mergeParams() {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        if (needAppId) {
            if (mParams.containsKey(ParamsMerge.Common.APPID)) {
                mParams.remove(ParamsMerge.Common.APPID);
            }
            mParams.put(ParamsMerge.Common.APPID, APPID);
        }

        if (noTimeStamp) {
            if (mParams.containsKey(ParamsMerge.Common.TIMESTAMP)) {
                mParams.remove(ParamsMerge.Common.TIMESTAMP);
            }
            mParams.put(ParamsMerge.Common.TIMESTAMP, String.valueOf(getTimestamp()));
        }

        if (noSign) {
            if (mParams.containsKey(ParamsMerge.Common.SIGN)) {
                mParams.remove(ParamsMerge.Common.SIGN);
            }
            mParams.put(ParamsMerge.Common.SIGN, sign());
        }

        return this;
    }

    private ParamsMerge mergeParts() {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        if (needAppId) {
            if (mParts.contains(ParamsMerge.Common.APPID)) {
                mParts.remove(ParamsMerge.Common.APPID);
            }
            mParts.add(MultipartBody.Part.createFormData(ParamsMerge.Common.APPID, APPID));
        }

        if (noTimeStamp) {
            if (mParts.contains(ParamsMerge.Common.TIMESTAMP)) {
                mParts.remove(ParamsMerge.Common.TIMESTAMP);
            }
            mParts.add(MultipartBody.Part.createFormData(ParamsMerge.Common.TIMESTAMP, String.valueOf(getTimestamp())));
        }

        if (noSign) {
            if (mParts.contains(ParamsMerge.Common.SIGN)) {
                mParts.remove(ParamsMerge.Common.SIGN);
            }
            mParts.add(MultipartBody.Part.createFormData(ParamsMerge.Common.SIGN, sign()));
        }

        return this;
    }


    private String urlToUri() {
        if(!mUrl.contains("://")){
            if(isHttps) {
                mUrl = "https://" + mUrl;
            } else {
                mUrl = "http://" + mUrl;
            }
        }
        if (!isHttps) {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("https://", "http://");
            }
        } else {
            if (mUrl.contains("://")){
                mUrl = mUrl.replace("http://", "https://");
            }
        }

        final Uri build = Uri.parse(mUrl).buildUpon().build();
        return build.toString();
    }
    public ParamsMerge accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public ParamsMerge add(String key, String value) {

        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        mParams.put(key, value);
        return this;
    }

    public ParamsMerge addBytes(String fileName, byte[] bs) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        mParts.add(
                MultipartBody.Part.createFormData(fileName, "streamfile.png", RequestBody.create(MediaType.parse("image/*"), bs))
        );
        return this;
    }

    public ParamsMerge addBytes(String type, String fileName, String filePartName, byte[] bs) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        mParts.add(
                MultipartBody.Part.createFormData(filePartName, fileName, RequestBody.create(MediaType.parse(type), bs))
        );
        return this;
    }


    public ParamsMerge addMap(TreeMap map) {

        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        mParams.putAll(map);
        return this;
    }

    public ParamsMerge addPart(String key, String value) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        mParts.add(MultipartBody.Part.createFormData(key, value));
        return this;
    }

    /**
     * Returns the internal list, and each call appends the merged parts again, so call it once per
     * request.
     */
    public List<MultipartBody.Part> buildParts() {
        mergeParts();
        return mParts;
    }

    /**
     * Changes the scheme only when isHttps is already false.
     */
    public ParamsMerge forceHttp() {

        if(!isHttps) {
            if(mUrl.contains("://")) {
                mUrl = mUrl.replace("https://", "http://");
            }
        }
        return this;
    }

    /**
     * Returns the live map; calling again overwrites the appId, timestamp and sign entries rather
     * than duplicating them.
     */
    public TreeMap getParams() {
        mergeParams();
        return this.mParams;
    }

    /**
     * Joins params as key=value pairs separated by & in the map's iteration order, without
     * URL-encoding; an empty map yields the uri followed by a bare ?.
     */
    public String getRequest(String uri, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(uri);
        sb.append("?");
        final Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }

        return sb.toString();
    }

    public Long getTimestamp() {
        // (本地时间 + 时差) - 当前时间戳
        final Long aFresh = System.currentTimeMillis() + abs;
        final Long b = (aFresh - timestamp);

        // Example: with abs 0, timestamp 1,000,000 and local time 1,600,000, b is 600,000. That is
        // at least the 540,000 of aging, so timestamp jumps to 1,600,000. At local time 1,300,000
        // it stays unchanged.
        if (b >= aging) {
            timestamp = timestamp + b;
        }
        return timestamp;
    }

    public ParamsMerge isHttps(boolean isHttps) {
        // 先将url补全
        this.isHttps = isHttps;
        urlToUri();
        return this;
    }

    public ParamsMerge needAppId(boolean needAppId) {
        this.needAppId = needAppId;
        return this;
    }

    public ParamsMerge setPath(String path) {
        // 拼接 path
        this.path = path;
        // No separator is added, so path must carry its own leading / when mUrl lacks a trailing
        // one, and each call appends again.
        mUrl = mUrl + this.path;
        return this;
    }

    public void setTimestamp(Long timestamp) {
        if (timestamp == null) {
            timestamp = System.currentTimeMillis();
        }
        this.timestamp = timestamp;
        // abs records server time minus local time, for example 5,000 when the server is 5 s
        // ahead, and getTimestamp adds it to later local readings. A null argument gives an offset
        // of about zero.
        this.abs = timestamp - System.currentTimeMillis();

    }

    public String sign() {

        // For method POST, URL U and params a=1, b=2, the unsigned string is POSTUa=1&b=2&.
        // APP_SECRET is appended only after that string is captured for logging, and the MD5 of
        // the whole is returned.
        final StringBuilder sb = new StringBuilder(method);
        sb.append(urlToUri());
        for (String s : mParams.keySet()) {
            sb.append(s);
            sb.append("=");
            sb.append(mParams.get(s));
            sb.append("&");
        }
        // 日志中不输出密钥
        final String unsigned = sb.toString();
        sb.append(APP_SECRET);

        Logc.info("uuok.sign:" + unsigned);
        return MD5.encode(sb.toString());
    }

    /**
     * Switches the signed method to GET for the rest of this instance and sets noSign, so true
     * adds a sign entry.
     */
    public ParamsMerge signget(boolean hasSign) {
        this.noSign = hasSign;
        this.method = "GET";
        return this;
    }

    /**
     * true adds a timestamp entry during merging.
     */
    public ParamsMerge timeStamp(boolean hasTimeStamp) {
        this.noTimeStamp = hasTimeStamp;
        return this;
    }

    public ParamsMerge sign(boolean hasSign) {
        this.noSign = hasSign;
        return this;
    }

    public ParamsMerge(String url) {
        this.mUrl = url;
    }


    public static final class Common {
        public static final String APPID = "appId";
        public static final String SIGN = "sign";
        public static final String TIMESTAMP = "timestamp";
        public static final String ACCESSTOKEN = "accessToken";
        public static final String REFRESH_TOKEN = "refreshToken";

    }
}
