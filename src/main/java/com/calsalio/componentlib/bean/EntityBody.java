package com.calsalio.componentlib.bean;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityOptionsCompat;

import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.router.annotion.service.JsonService;

import java.io.Serializable;

/**
 * Builder for one navigation: path, parameter Bundle, Intent flags, transition animations and a
 * runtime tag. The with* methods return this so calls can be chained before navigate.
 */
public class EntityBody {
    private Bundle mParamsBundle;//真实参数
    private Bundle mAnimBundle;//动画Bundle，跳转动画
    private String mPath;//路径
    private Uri mPathUri;//路径的映射
    /**
     * -1 marks that no flag was set, so any non-negative value counts as an explicit choice.
     */
    private int flags = -1;//Intent.flags
    private Object tag;//扩展位，运行时产生的对象
    private int mEnterAnim;//进入动画
    private int mExitAnim;//退出动画

    //json生成器
    private JsonService mJsonService;

    public EntityBody() {
        this("", null);
    }

    public EntityBody(String path) {
        this(path, null);
    }

    public EntityBody(String path, Bundle data) {
        // A null Bundle is replaced by an empty one so the with* methods never hit a null
        // receiver; a non-null Bundle is kept and written to directly.
        mParamsBundle = data == null ? new Bundle() : data;
        mPath = path;
    }

    /**
     * Uri.parse of the default "" path gives an empty Uri, so a body made with the no-arg
     * constructor needs setPath first. Request code 0 marks a plain start.
     */
    public void navigate(Context context) {
        UIRouter.getInstance().openUri(context, Uri.parse(mPath), this, mParamsBundle, 0);
    }

    /**
     * Same route as navigate, but requestCode travels with it so the result can be delivered back.
     */
    public void navigateForResult(Context context, int requestCode) {
        UIRouter.getInstance().openUri(context, Uri.parse(mPath), this, mParamsBundle, requestCode);
    }

    public Bundle getAnimBundle() {
        return mAnimBundle;
    }

    public void setAnimBundle(Bundle bundle) {
        this.mAnimBundle = bundle;
    }

    public int getEnterAnim() {
        return mEnterAnim;
    }

    public void setEnterAnim(int mEnterAnim) {
        this.mEnterAnim = mEnterAnim;
    }

    public int getExitAnim() {
        return mExitAnim;
    }

    public void setExitAnim(int mExitAnim) {
        this.mExitAnim = mExitAnim;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Bundle getParamsBundle() {
        return mParamsBundle;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public Uri getPathUri() {
        return mPathUri;
    }

    public void setPathUri(Uri mPathUri) {
        this.mPathUri = mPathUri;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object o) {
        tag = o;
    }

    /**
     * Inserts a String value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a String, or null
     * @return current
     */
    public EntityBody withString(@Nullable String key, String value) {
        mParamsBundle.putString(key, value);
        return this;
    }

    /**
     * Inserts a boolean value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a boolean
     * @return current
     */
    public EntityBody withBoolean(@Nullable String key, boolean value) {
        mParamsBundle.putBoolean(key, value);
        return this;
    }

    /**
     * Inserts a short value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a short
     * @return current
     */
    public EntityBody withShort(@Nullable String key, short value) {
        mParamsBundle.putShort(key, value);
        return this;
    }

    /**
     * Inserts an int value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value an int
     * @return current
     */
    public EntityBody withInt(@Nullable String key, int value) {
        mParamsBundle.putInt(key, value);
        return this;
    }

    /**
     * Inserts a long value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a long
     * @return current
     */
    public EntityBody withLong(@Nullable String key, long value) {
        mParamsBundle.putLong(key, value);
        return this;
    }

    /**
     * Inserts a double value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a double
     * @return current
     */
    public EntityBody withDouble(@Nullable String key, double value) {
        mParamsBundle.putDouble(key, value);
        return this;
    }

    /**
     * Inserts a Parcelable value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a Parcelable object, or null
     * @return current
     */
    public EntityBody withParcelable(@Nullable String key, Parcelable value) {
        mParamsBundle.putParcelable(key, value);
        return this;
    }

    /**
     * Inserts a Serializable value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a Serializable object, or null
     * @return current
     */
    public EntityBody withSerializable(@Nullable String key, Serializable value) {
        mParamsBundle.putSerializable(key, value);
        return this;
    }


    /**
     * The object is stored as a JSON string, not as a typed value, so the receiver must read it
     * with getString and parse it back. A JsonService is created on every call.
     */
    public EntityBody withObject(@Nullable String key, Object value) {
        mJsonService = JsonService.Factory.getInstance().create();
        mParamsBundle.putString(key, mJsonService.toJsonString(value));
        return this;
    }

    /**
     * Replaces the whole parameter Bundle, dropping values added before; later with* calls write
     * into the new one, and passing null makes them fail.
     */
    public EntityBody withBundle(Bundle mParamsBundle) {
        this.mParamsBundle = mParamsBundle;
        return this;
    }

    /**
     * Overwrites any flag set earlier rather than combining with it; combine values with | before
     * passing them.
     */
    public EntityBody withIntentFlag(int flag) {
        this.flags = flag;
        return this;
    }

    /**
     * @param options compatible
     * @return compatible
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public EntityBody withOptionsCompat(ActivityOptionsCompat options) {
        // A null options object leaves any earlier animation Bundle in place.
        if (null != options) {
            this.mAnimBundle = options.toBundle();
        }
        return this;
    }

    /**
     * Set Activity jump effect
     *
     * @param enterAnim enterAnim
     * @param exitAnim  exitAnim
     * @return current
     */
    public EntityBody withTransition(int enterAnim, int exitAnim) {
        // Both values are stored as given; zero is the untouched default for either.
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
        return this;
    }
}
