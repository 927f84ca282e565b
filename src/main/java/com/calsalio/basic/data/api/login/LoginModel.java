/*
 * Builds the login and logout calls for LoginService and returns them as Observables scheduled by
 * RxSchedulers. Both build their parameters with HetParamsMerge, whose getParams call adds the app
 * id, timestamp and a signature computed from the path, method and fields set before it. Login
 * posts the account with the password run through MD5.encrypt4login with the app secret. Logout
 * sends a signed GET that also carries the stored access token.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.R;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import java.util.TreeMap;

import rx.Observable;

public class LoginModel extends BaseRetrofit<LoginService> implements LoginContract.Model {

    @Override
    public Observable<AuthModel> login(String account, String password) {

        // The progress message is keyed by the login path and is set on activity before the
        // request is built.
        setProgressMessage(activity, activity.getString(R.string.common_basic_login_ing), ComParamContact.Login.PATH);
        // Order matters: sign(true) reads the path stored by setPath, isHttps rewrites the URL
        // that setPath produced, and getParams signs whatever fields were added before it.
        return api.login(ComParamContact.Login.PATH,
                new HetParamsMerge()
                        .add("account", account)
                        .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                        .setPath(ComParamContact.Login.PATH)
                        .isHttps(true)
                        .sign(true)
                        .timeStamp(true)
                        .getParams())//标准解析
                .compose(RxSchedulers._io_main());//线程调度
    }

    public Observable<ApiResult<String>> logout() {
        String path = ComParamContact.Loginout.PATH;
        // signget makes GET the signed method, matching the GET that loginOut performs;
        // accessToken(true) adds the token only when a non-empty one is stored.
        TreeMap<String, String> treeMap = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .signget(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return api.loginOut(path, treeMap)
                .compose(RxSchedulers.apply_io_main());//线程调度
    }
}
