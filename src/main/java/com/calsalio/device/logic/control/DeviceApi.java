/*
 * Wraps each device-related HTTP endpoint in a method that builds a parameter map with
 * HetParamsMerge, sends it through the Retrofit-generated DeviceService, and returns an RxJava
 * Observable composed with the io/main scheduler transformers. apiService is set only by
 * createapi, which getApi runs, so callers obtain the shared instance through getApi before
 * calling anything else. Each method picks a path, mostly from DeviceControl and twice as a
 * literal. It adds its own fields, sets the same path on the builder, and chooses flags such as
 * sign and accessToken. Signing is on for del, invite, every config write and the multipart
 * upload, and off elsewhere.
 */
package com.calsalio.device.logic.control;

import com.meltezo.yunmi.IYunmiSDK;
import com.meltezo.yunmi.OnDeviceTypeListen;
import com.meltezo.yunmi.YunmiCallback;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath.DeviceControl;
import com.calsalio.sdk.LibraryRegistry;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Retrofit;
import rx.Observable;

public class DeviceApi {

    /**
     * Shared instance, created on the first getApi call.
     */
    private static DeviceApi api;
    /**
     * Retrofit proxy for DeviceService; null until createapi runs, and replaced on every getApi
     * call.
     */
    private DeviceService apiService;

    /**
     * Builds a DeviceService from the Retrofit instance that RetrofitManager returns for a tag
     * named after this class.
     */
    private void createapi() {
        OkHttpTag okhttpTag = new OkHttpTag(DeviceApi.class.getName());
        Retrofit retrofit = RetrofitManager.getRetrofit(okhttpTag);
        apiService = retrofit.create(DeviceService.class);
    }

    /**
     * Constructs the instance once, under a class lock with a second null check so two racing
     * threads don't both construct it. Then, outside the lock, it runs createapi on every call, so
     * the returned instance carries a newly built apiService.
     */
    public static DeviceApi getApi() {
        if (api == null) {
            synchronized (DeviceApi.class) {
                if (api == null) {
                    api = new DeviceApi();
                }
            }
        }
        api.createapi();
        return api;
    }


    public Observable<ApiResult<String>> del(String userId, String deviceId
    ) {
        String path = DeviceControl.DEL;
        // Signed request carrying userId and deviceId; DeviceService posts it as form fields.
        Map<String, String> params = new HetParamsMerge().add("userId", userId).add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        return apiService.del(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取设备配置
     */
    public Observable<ApiResult<Object>> getConfig(String deviceId

    ) {
        String path = DeviceControl.GETCONFIG;
        // Only deviceId plus the builder's token and timestamp; DeviceService maps getConfig to
        // GET, so these travel as query parameters.
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();
        return apiService.getConfig(path, params)
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    /**
     * 获取同享帐户
     */
    public Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(String deviceId

    ) {
        String path = DeviceControl.GETDEVICEAUTHUSER;
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();

        return apiService.getDeviceAuthUser(path, params)
                .compose(RxSchedulers.<ApiResult<List<DeviceAuthUserBean>>>io_main());
    }
    /**
     * The only request here built with accessToken(false). The return type shows that _io_main,
     * unlike io_main, turns the service's ApiResult<DigitalBean> stream into a plain DigitalBean
     * stream.
     */
    public  Observable<DigitalBean> getDeviceConfig(String name){
        String path = DeviceControl.GET_DIGITAL_PATH;
        Map<String, String> params = new HetParamsMerge().add("name", name).setPath(path).isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams();

        return apiService.getDigitalValue(path, params).compose(RxSchedulers._io_main());
    }

    /**
     * 获取设备信息
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId

    ) {
        String path = DeviceControl.GETDEVICEINFO;
        // appType is fixed at "1", as in getDeviceList and the protocol lookup.
        Map<String, String> params = new HetParamsMerge().add("appType", "1").add("deviceId", deviceId).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();

        return apiService.getDeviceInfo(path, params)
                .compose(RxSchedulers.<ApiResult<DeviceBean>>io_main());
    }
    /**
     * 获取设备列表
     */
    public Observable<List<DeviceBean>> getDeviceList() {
        String path = DeviceControl.GETBIND;
        // version is a fixed "1.1"; _io_main below turns the service's ApiResult<List<DeviceBean>>
        // into List<DeviceBean> for callers.
        Map<String, String> params = new HetParamsMerge().add("appType", "1").add("version", "1.1").setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();

        return apiService.getDeviceList(path, params)
                .compose(RxSchedulers.<List<DeviceBean>>_io_main());
    }


    public Observable<ApiResult<Object>> getErrorData(String deviceId

    ) {
        String path = DeviceControl.GETERRORDATA;
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();

        return apiService.getErrorData(path, params)
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    /**
     * 获取协议列表
     */

    public Observable<String> getProtocolListByProductId(String productId,String version, int type ) {

        String path = DeviceControl.GETPROTOCOLLISTBYPRODUCTID;
        // The version argument is sent under the key protocolDate, and type as its decimal string,
        // so type 2 becomes "2". The result is the raw String body rather than an ApiResult.
        Map<String, String> params = new HetParamsMerge().add("productId", productId).add("protocolDate", version).add("appType", "1").add("type", String.valueOf(type)).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();

        return apiService.getProtocolListByProductId(path, params)
                .compose(RxSchedulers.<String>io_main());
    }

    public Observable<ApiResult<Object>> getRun(String deviceId) {
        String path = DeviceControl.GETRUN;
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();

        return apiService.getRun(path, params)
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }


    public Observable<ApiResult<Object>> getRunNew(String deviceId

    ) {
        // Literal path rather than a DeviceControl constant, and posted as a form, whereas getRun
        // uses GET on GETRUN.
        String path = "/v5x/app/api/device/data/get";
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();

        return apiService.getRunNew(path, params)
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    public Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(
            String account, String deviceId
    ) {
        String path = DeviceControl.GETUSERBYACCOUNT;
        Map<String, String> params = new HetParamsMerge().add("account", account).add("deviceId", deviceId).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();
        return apiService.getUserByAccount(path, params)
                .compose(RxSchedulers.<ApiResult<DeviceShareUserBean>>io_main());
    }

    public Observable<ApiResult<String>> invite(String account, String deviceId
    ) {
        String path = DeviceControl.INVITE;
        // Same fields as getUserByAccount, but signed.
        Map<String, String> params = new HetParamsMerge().add("account", account).add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();

        return apiService.invite(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 发送数据
     */
    public Observable<ApiResult<String>> setConfig(String deviceId, String source
            , String json
    ) {
        String path = DeviceControl.SETCONFIG;
        // deviceId, source and json go out as form fields in a signed POST to SETCONFIG, the same
        // path both setOfflineConfig overloads and the videoType overload use.
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).add("source", source).add("json", json).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        return apiService.setConfig(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 发送数据
     */
    public Observable<ApiResult<String>> setConfigNew(String deviceId, String source
            , String json
    ) {

        // Literal path; the request carries deviceId and json as signed form fields.
        String path = "/v5x/app/api/device/config/set";
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).add("json", json).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        return apiService.setConfigNew(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public Observable<ApiResult<String>> setOfflineConfig(String deviceId, String source
            , String json
    ) {
        String path = DeviceControl.SETCONFIG;
        // Same request as setConfig plus isOfflineSend fixed at "0"; the four-argument overload
        // lets the caller choose that value.
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).add("source", source)
                .add("json", json)
                .add("isOfflineSend", "0")
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        return apiService.setConfig(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());

    }

    /**
     * 上传的蓝牙设备
     */
    public Observable<ApiResult<String>> uploadBleData(String deviceId, String data) {
        String path = DeviceControl.UPLOADBLEDATA;
        // String form of the upload: data goes as an unsigned form field to UPLOADBLEDATA.
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).add("data", data).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();

        return apiService.uploadBleData(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 上传的蓝牙设备
     */
    public Observable<ApiResult<String>> uploadBleData(String deviceId, byte[] data, int dataType) {

        String path = DeviceControl.UPLOADBLEDATA2;

        // Multipart form of the upload to UPLOADBLEDATA2. deviceId and dataType go as text parts,
        // so dataType 5 is sent as "5", and the bytes go as an application/octet-stream part.
        // buildParts is used instead of getParams because the service takes a list of parts.
        HetParamsMerge builder = new HetParamsMerge().addPart("deviceId", deviceId).addPart("dataType", dataType + "").addBytes("application/octet-stream", "file", "data", data).accessToken(true).sign(true).timeStamp(true);
        List<MultipartBody.Part> param = builder.buildParts();
        return apiService.uploadBleData(path, param)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public Observable<ApiResult<String>> setConfig(int videoType, String deviceId, String source
            , String json
    ) {
        // The registry lookup can yield null, hence the check before requesting a token.
        IYunmiSDK sdk = LibraryRegistry.getService(IYunmiSDK.class);
        if (sdk != null) {
            sdk.getToken(new YunmiCallback() {
                @Override
                public void onFaileure(int i, Exception e) {

                }

                @Override
                public void onSuccess(String s) {

                }
            });
        }

        LibraryRegistry.getService(OnDeviceTypeListen.class);
        // The request itself matches the three-argument setConfig.
        String path = DeviceControl.SETCONFIG;
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).add("source", source).add("json", json).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        return apiService.setConfig(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public Observable<ApiResult<String>> setOfflineConfig(String deviceId, String source, String isOfflineSend, String json) {

        String path = DeviceControl.SETCONFIG;
        // isOfflineSend comes from the caller; passing "0" gives the same fields as the
        // three-argument setOfflineConfig.
        Map<String, String> params = new HetParamsMerge().add("deviceId", deviceId).add("source", source).add("json", json).add("isOfflineSend", isOfflineSend).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();

        return apiService.setConfig(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());

    }
}
