package com.calsalio.hetloginbizsdk.api.bind;

import android.app.Activity;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommonRepository;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;

import rx.Observable;

/**
 * Third-party account binding for the bind list screen: list, bind, unbind and re-read the user.
 * Results come back untyped so the screen can chain them.
 */
public class BindApi {
    private final HetLoginCommonRepository repository;

    public BindApi(Activity activity) {
        repository = new HetLoginCommonRepository(activity);
    }

    /**
     * 已绑定的账号列表，data 为 List<AccountsBindedBean>
     */
    public Observable<ApiResult> getBindList(String progressMessage) {
        return repository.getBindedAccounts(progressMessage).map(result -> (ApiResult) result);
    }

    /**
     * 绑定第三方账号（thirdId 与 type 取自 user）
     */
    public Observable<ApiResult> bind(HetUserInfoBean user, String progressMessage) {
        return repository.bindThirdAccount(user, progressMessage).map(result -> (ApiResult) result);
    }

    /**
     * 按类型解绑第三方账号
     */
    public Observable<ApiResult> unbind(String type, String progressMessage) {
        return repository.unbindAccount(type, progressMessage).map(result -> (ApiResult) result);
    }

    /**
     * 重新获取用户信息，成功时保存为当前用户
     */
    public Observable<ApiResult> getUserInfo(String progressMessage) {
        return repository.getUserInfo()
                .doOnNext(result -> {
                    if (result.isOk() && result.getData() != null) {
                        UserInfoManager.getInstance().setCurrentUser(result.getData());
                    }
                })
                .map(result -> (ApiResult) result);
    }
}
