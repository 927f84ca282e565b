/*
 * Creates pre-pay orders by posting signed form fields. prePayOrder adds a random nonce to the
 * eight order values, sorts them as "name=value&" strings, appends a key and hashes the result
 * into a sign. It then sends the same values plus that sign through the H5PayService proxy held by
 * the single lazily made instance.
 */
package com.calsalio.h5.sdk.ui.pay;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import rx.Observable;

public class PrePayOrderApi {

    /**
     * Retrofit proxy built once in the private constructor, using an OkHttpTag named after this
     * class.
     */
    private H5PayService service;

    private PrePayOrderApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(PrePayOrderApi.class.getName())).create(H5PayService.class);
    }

    /**
     * Used both as the Retrofit path and in HetParamsMerge.setPath; it is public and not final, so
     * a change affects every later request.
     */
    public static String prePayPath = "/pay/manager/prePayOrder";


    private static PrePayOrderApi instance;

    public static PrePayOrderApi getInstance() {
        if (instance == null) {
            synchronized (PrePayOrderApi.class) {
                if (instance == null) {
                    instance = new PrePayOrderApi();
                }
            }
        }
        return instance;
    }

    public Observable<ApiResult<String>>
    prePayOrder(String accountId, String appId, String appUrlScheme, String body, String failSence, String outOrderId, String successSence,
                String totalFee) {
        // A TreeSet yields the strings in natural String order, so the fields are signed
        // alphabetically; for example appId sorts before appUrlScheme because 'I' precedes 'U'.
        // totalFee sorts last, which is why it alone has no trailing "&".
        Set<String> treeSet = new TreeSet<>();
        treeSet.add("accountId=" + accountId + "&");
        treeSet.add("appId=" + appId + "&");
        treeSet.add("appUrlScheme=" + appUrlScheme + "&");
        treeSet.add("body=" + body + "&");
        treeSet.add("failSence=" + failSence + "&");
        // nextInt(32) gives 0 to 31, so the nonce is 1 to 32 characters long.
        String nonce = generateNonce(new Random().nextInt(32) + 1);
        treeSet.add("nonceStr=" + nonce + "&");
        treeSet.add("outOrderId=" + outOrderId + "&");
        treeSet.add("successSence=" + successSence + "&");
        treeSet.add("totalFee=" + totalFee);
        String sign = sign2(treeSet);

        HetParamsMerge params = new HetParamsMerge();
        // The nonce sent here is the same string that was signed above, and every other value
        // matches its signed form.
        HetParamsMerge merge = params.needAppId(false)
                .add("accountId", accountId)
                .add("appId", appId)
                .add("appUrlScheme", appUrlScheme)
                .add("body", body)
                .add("failSence", failSence)
                .add("nonceStr", nonce)
                .add("outOrderId", outOrderId)
                .add("successSence", successSence)
                .add("totalFee", totalFee)
                .add("sign", sign);


        return service
                .prePayOrder(prePayPath,
                        merge.setPath(prePayPath).accessToken(false).isHttps(true).sign(false).timeStamp(false).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Picks i characters uniformly from the 62 letters and digits; an i of 0 returns an empty
     * string.
     */
    private static String generateNonce(int i) {
        Random random = new Random();
        int n = i;
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int index = random.nextInt(str.length());
            sb.append(str.charAt(index));
        }
        return sb.toString();
    }

    // 按字典序拼接参数，附加密钥后取MD5大写作为签名
    private String sign2(Set<String> list) {
        StringBuilder temp = new StringBuilder();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            temp.append(it.next());
        }
        // The hashed text is the joined entries followed by "&key=" and the key, for example
        // "...&successSence=S&totalFee=100&key=" and then the key.
        temp.append("&key=" + "YOUR_SIGN_KEY");
        return MD5.encode(temp.toString()).toUpperCase();
    }
}
