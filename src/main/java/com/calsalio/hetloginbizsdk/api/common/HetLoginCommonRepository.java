/*
 * Wraps HetLoginCommonService so each account, profile, third-party-binding and push call is a
 * single method. Each method picks an ApiPaths endpoint and, where it takes a message, passes the
 * held Activity, the message text and the path to setProgressMessage. It then builds parameters
 * through HetParamsMerge with flags for HTTPS, signing, access token and timestamp, adds the
 * call's own fields, and returns the service Observable composed with an RxSchedulers transformer.
 * The methods only build Observables; as with Retrofit's RxJava adapter, the request runs when the
 * returned Observable is subscribed.
 */
package com.calsalio.hetloginbizsdk.api.common;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.communitybase.ApiPaths;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.QueryResult;

import java.io.File;
import java.util.List;

import rx.Observable;

public class HetLoginCommonRepository extends BaseRetrofit<HetLoginCommonService> {

    /**
     * The Activity passed to setProgressMessage by every call that takes a message text; the
     * constructor also hands it to setContext.
     */
    private Activity activity;

    public HetLoginCommonRepository(Activity activity) {
        this.activity = activity;
        // Runs in the constructor, so the inherited BaseRetrofit state has the Activity before any
        // request method can be called.
        setContext(activity);
    }

    /**
     * 查询用户已绑定的第三方列表
     */
    public Observable<ApiResult<List<AccountsBindedBean>>> getBindedAccounts(String str) {
        String path = ApiPaths.ThirdAccount.LIST_BINDED;
        setProgressMessage(activity, str, path);
        HetParamsMerge mergeBuilder = buildParams(path, true, true, true, true);
        return api.listBinded(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 获取用户信息
     */
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo() {
        // No progress message is set here. The params travel as a GET query string, because the
        // service declares getUserInfo with @QueryMap.
        String path = ApiPaths.User.GET_USER_INFO;
        HetParamsMerge mergeBuilder = buildParams(path, true, true, true, true);
        return api.getUserInfo(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 上传头像
     */
    public Observable<ApiResult<String>> uploadAvatar(File bean, String str) {
        String path = ApiPaths.User.UPLOAD_AVATAR;
        setProgressMessage(activity, str, path);
        HetParamsMerge mergeBuilder = buildParams(path, true, true, true, true);
        // Adds the file as a multipart part named avatar, with null as the third argument.
        mergeBuilder.addFile("avatar", bean,null);
        // buildParts turns the merged fields and the file into parts for the @Multipart endpoint.
        // This call uses RxSchedulers.io_main(), while every other call here uses apply_io_main().
        return api.uploadAvatar(path, mergeBuilder.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 更新性别，生日，身高，体重，城市，用户名称
     */
    public Observable<ApiResult<String>> updateUserInfo(HetUserInfoBean bean, String str) {
        // Throws before any path or progress message is set, since every field below is read from
        // bean.
        if (bean == null) {
            throw new NullPointerException("the HetUserInfoBean cannot be null.");
        }
        String path = ApiPaths.User.UPDATE;
        setProgressMessage(activity, str, path);
        HetParamsMerge mergeBuilder = buildParams(path, true, true, true, true);
        // All six profile fields are added whatever their values, unlike bindThirdAccount, which
        // skips empty ones.
        mergeBuilder.add("userName", bean.getUserName()).add("sex", bean.getSex())
                .add("birthday", bean.getBirthday()).add("weight", bean.getWeight()).add
                ("height", bean.getHeight()).add("city", bean.getCity());
        return api.update(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 根据第三方类型解绑当前用户已绑定的第三方账号
     */
    public Observable<ApiResult<String>> unbindAccount(String account, String str) {
        String path = ApiPaths.ThirdAccount.UNBIND;
        setProgressMessage(activity, str, path);
        HetParamsMerge mergeBuilder = buildParams(path, true, true, true, true);
        // The argument named account is sent under the key type.
        mergeBuilder.add("type", account);
        return api.unBind(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 获取验证码
     */
    public Observable<ApiResult<String>> requestVeriCode(String account, String str) {
        String path = ApiPaths.AccountBind.GET_VERI_CODE;
        setProgressMessage(activity, str, path);
        // Signing is off (the second flag is false), while HTTPS, access token and timestamp stay
        // on; the service sends these params as a GET query.
        HetParamsMerge mergeBuilder = buildParams(path, true, false, true, true);
        mergeBuilder.add("account", account);
        return api.getVeriCode_accountBind(path, mergeBuilder.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 设置账号，密码为空时不提交
     */
    public Observable<ApiResult<String>> setAccountWithCode(String account, String pwd,
                                                            String code, String str) {
        String path = ApiPaths.AccountBind.SET_ACCOUNT;
        setProgressMessage(activity, str, path);
        HetParamsMerge mergeBuilder = createDefaultParams(path);
        mergeBuilder.add("account", account);
        // TextUtils.isEmpty treats null and empty the same, so either leaves the password field
        // out entirely. Otherwise the value from MD5.encrypt is sent in place of pwd.
        if (!TextUtils.isEmpty(pwd)) {
            mergeBuilder.add("password", MD5.encrypt(pwd));
        }
        mergeBuilder.add("code", code);
        return api.setAccount(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 设置密码
     */
    public Observable<ApiResult<String>> setPassword(String account, String pwd, String str) {
        String path = ApiPaths.Password.SET_PWD;
        setProgressMessage(activity, str, path);
        HetParamsMerge mergeBuilder = createDefaultParams(path);
        mergeBuilder.add("account", account);
        // Unlike setAccountWithCode, pwd is not checked for emptiness here; it is always passed
        // through MD5.encrypt.
        mergeBuilder.add("password", MD5.encrypt(pwd));
        return api.setPwd(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 修改密码
     */
    public Observable<ApiResult<String>> changePassword(String str, String account, String pwd) {
        String path = ApiPaths.Password.CHANGE_PWD;
        // Parameters are used by position, not by name. The first argument str becomes
        // oldPassword, the second argument account becomes password, and the third argument pwd is
        // the progress message. For example, changePassword(a, b, m) sends
        // oldPassword=MD5.encrypt(a) and password=MD5.encrypt(b), and passes m to
        // setProgressMessage.
        setProgressMessage(activity, pwd, path);
        HetParamsMerge mergeBuilder = createDefaultParams(path);
        mergeBuilder.add("oldPassword", MD5.encrypt(str));
        mergeBuilder.add("password", MD5.encrypt(account));
        return api.changePwd(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 第三方登录绑定
     */
    public Observable<ApiResult<AuthModel>> bindThirdAccount(@NonNull HetUserInfoBean thirdUserInfo,
                                                             String str) {
        String path = ApiPaths.ThirdAccount.BIND;
        setProgressMessage(activity, str, path);
        // The third-party bind, phone bind, query and relate calls turn the access-token flag off
        // and keep HTTPS, signing and timestamp on.
        HetParamsMerge mergeBuilder = buildParams(path, true, true, false, true);
        // thirdId, type and a fixed sync value of 0 are always sent. Each profile field below is
        // added only when TextUtils.isEmpty is false, so null or empty values are left out rather
        // than sent blank.
        mergeBuilder.add("thirdId", thirdUserInfo.getThirdId());
        mergeBuilder.add("type", thirdUserInfo.getType());
        mergeBuilder.add("sync", "0");

        if (!TextUtils.isEmpty(thirdUserInfo.getUserName())) {
            mergeBuilder.add("userName", thirdUserInfo.getUserName());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getAvatar())) {
            mergeBuilder.add("avatar", thirdUserInfo.getAvatar());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getSex())) {
            mergeBuilder.add("sex", thirdUserInfo.getSex());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getBirthday())) {
            mergeBuilder.add("birthday", thirdUserInfo.getBirthday());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getWeight())) {
            mergeBuilder.add("weight", thirdUserInfo.getWeight());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getHeight())) {
            mergeBuilder.add("height", thirdUserInfo.getHeight());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getCity())) {
            mergeBuilder.add("city", thirdUserInfo.getCity());
        }
        return api.bind(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 手机号第三方登录绑定
     */
    public Observable<ApiResult<AuthModel>> bindPhoneAccount(@NonNull HetUserInfoBean thirdUserInfo,
                                                             String str,String randomCode) {
        // Builds the same fields as bindThirdAccount, plus phone and randomCode, against the
        // BIND_PHONE path, and posts through the same api.bind service method.
        String path = ApiPaths.ThirdAccount.BIND_PHONE;
        setProgressMessage(activity, str, path);
        HetParamsMerge mergeBuilder = buildParams(path, true, true, false, true);
        mergeBuilder.add("thirdId", thirdUserInfo.getThirdId());
        mergeBuilder.add("type", thirdUserInfo.getType());
        mergeBuilder.add("sync", "0");

        if (!TextUtils.isEmpty(thirdUserInfo.getUserName())) {
            mergeBuilder.add("userName", thirdUserInfo.getUserName());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getAvatar())) {
            mergeBuilder.add("avatar", thirdUserInfo.getAvatar());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getSex())) {
            mergeBuilder.add("sex", thirdUserInfo.getSex());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getBirthday())) {
            mergeBuilder.add("birthday", thirdUserInfo.getBirthday());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getWeight())) {
            mergeBuilder.add("weight", thirdUserInfo.getWeight());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getHeight())) {
            mergeBuilder.add("height", thirdUserInfo.getHeight());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getCity())) {
            mergeBuilder.add("city", thirdUserInfo.getCity());
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getPhone())) {
            mergeBuilder.add("phone", thirdUserInfo.getPhone());
        }
        // The check is on phone, not on randomCode: randomCode is added whenever phone is
        // non-empty, whatever it holds, and is left out whenever phone is empty.
        if (!TextUtils.isEmpty(thirdUserInfo.getPhone())) {
            mergeBuilder.add("randomCode", randomCode);
        }
        return api.bind(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 查询第三方用户是否存在
     */
    public Observable<ApiResult<QueryResult>> queryThirdAccount(@NonNull String thirdId,
                                                                @NonNull String type, String str) {
        String path = ApiPaths.ThirdAccount.QUERY;
        setProgressMessage(activity, str, path);
        // Sends only thirdId and type, without the access token, and gets a QueryResult payload
        // instead of a String.
        HetParamsMerge merge = buildParams(path, true, true, false, true);
        merge.add("thirdId", thirdId);
        merge.add("type", type);
        return api.query(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 关联已有帐号或手机号
     */
    public Observable<ApiResult<String>> relateOther(@NonNull HetUserInfoBean thirdUserInfo,
                                                     String str) {
        String path = ApiPaths.ThirdAccount.RELATE_OTHER;
        setProgressMessage(activity, str, path);
        // Unlike the bind calls, the access token is included and every profile field is added
        // unconditionally, even when null or empty.
        HetParamsMerge merge = buildParams(path, true, true, true, true);
        merge.add("thirdId", thirdUserInfo.getThirdId());
        merge.add("type", thirdUserInfo.getType());
        merge.add("userName", thirdUserInfo.getUserName());
        merge.add("avatar", thirdUserInfo.getAvatar());
        merge.add("sex", thirdUserInfo.getSex());
        merge.add("birthday", thirdUserInfo.getBirthday());
        merge.add("weight", thirdUserInfo.getWeight());
        merge.add("height", thirdUserInfo.getHeight());
        merge.add("city", thirdUserInfo.getCity());
        return api.clifeRelateOther(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 推送绑定
     */
    public Observable<ApiResult<String>> registerPush(String deviceId, String channelId, String pushPattern) {
        String path = ApiPaths.Push.BIND;
        // Push registration is unsigned: sign is false, while HTTPS, access token and timestamp
        // stay on.
        HetParamsMerge mergeBuilder = buildParams(path, true, false, true, true);
        mergeBuilder.add("deviceId", deviceId);
        mergeBuilder.add("channelId", channelId);
        // deviceType here and keyVersion below are fixed strings sent on every call, never taken
        // from the caller.
        mergeBuilder.add("deviceType", "3");
        mergeBuilder.add("pushPattern", pushPattern);
        mergeBuilder.add("keyVersion", "0");
        return api.pushBind(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 推送解绑
     */
    public Observable<ApiResult<String>> unregisterPush(String deviceId) {
        String path = ApiPaths.Push.UNBIND;
        HetParamsMerge mergeBuilder = buildParams(path, true, false, true, true);
        mergeBuilder.add("deviceId", deviceId);
        return api.pushUnbind(path, mergeBuilder.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 第三方账号设置账号
     */
    public Observable<ApiResult<String>> relateAccount(String thirdId, String reqCode,
                                                       String account, String pwd, String msg) {
        String path = ApiPaths.ThirdAccount.RELATE;
        setProgressMessage(activity, msg, path);
        // reqCode is sent under the key type, and pwd is added exactly as given, with no
        // MD5.encrypt step, unlike setPassword and setAccountWithCode.
        HetParamsMerge mergeBuilder = buildParams(path, true, true, false, true);
        mergeBuilder.add("thirdId", thirdId);
        mergeBuilder.add("type", reqCode);
        mergeBuilder.add("account", account);
        mergeBuilder.add("password", pwd);
        return api.relate(path, mergeBuilder.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 生成默认构建的参数生成器
     */
    private HetParamsMerge createDefaultParams(@NonNull String path) {
        return buildParams(path, true, true, true, true);
    }

    /**
     * The flags are positional, in the order https, sign, accessToken, timeStamp. So
     * buildParams(path, true, false, true, true) in requestVeriCode means HTTPS, no signature,
     * access token and timestamp. setPath receives the same path the caller passes to the service.
     */
    private HetParamsMerge buildParams(@NonNull String path, boolean https, boolean sign,
                                       boolean accessToken, boolean timeStamp) {
        HetParamsMerge mergeBuilder = new HetParamsMerge();
        mergeBuilder.setPath(path).isHttps(https).sign(sign)
                .accessToken(accessToken).timeStamp(timeStamp);
        return mergeBuilder;
    }


}
