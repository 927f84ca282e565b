/*
 * Serializable carrier of the eight values H5PayActivity needs, passed to it as an intent extra.
 * The bean has no setters; only the nested PrePayOrderBuilder fills its fields. The builder copies
 * the plain strings as given and converts the success and failure PayScene objects to JSON, each
 * nested inside a SceneWrapper, so successSence and failSence hold text rather than objects.
 */
package com.calsalio.h5.sdk.ui.pay;

import com.calsalio.basic.utils.GsonUtil;

import java.io.Serializable;

public class PrePayOrderReqBean implements Serializable {
    private String accountId;
    private String appId;
    private String appUrlScheme;
    private String body;
    private String failSence;
    private String outOrderId;
    private String successSence;
    private String totalFee;

    public String getAccountId() {
        return accountId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppUrlScheme() {
        return appUrlScheme;
    }

    public String getBody() {
        return body;
    }

    public String getFailSence() {
        return failSence;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public String getSuccessSence() {
        return successSence;
    }

    public String getTotalFee() {
        return totalFee;
    }

    /**
     * Each build call makes a new bean from the current values, so one builder can produce several
     * independent requests.
     */
    public static class PrePayOrderBuilder {
        private String accountId;
        private String appId;
        private String appUrlScheme;
        private String body;
        private String outOrderId;
        private String totalFee;
        /**
         * Held as objects until fillBean turns them into the bean's JSON strings.
         */
        private PayScene failScene;
        private PayScene successScene;

        public PrePayOrderBuilder(){}

        public PrePayOrderBuilder accountId(String accountId){
            this.accountId=accountId;return this;
        }

        public PrePayOrderBuilder appId(String appId){
            this.appId=appId;return this;
        }

        public PrePayOrderBuilder appUrlScheme(String appUrlScheme){
            this.appUrlScheme=appUrlScheme;return this;
        }

        public PrePayOrderBuilder body(String body){
            this.body=body;return this;
        }

        public PrePayOrderBuilder outOrderId(String outOrderId){
            this.outOrderId=outOrderId;return this;
        }

        public PrePayOrderBuilder totalFee(String totalFee){
            this.totalFee=totalFee;return this;
        }

        public PrePayOrderBuilder failScene(PayScene failScene){
            this.failScene=failScene;return this;
        }

        public PrePayOrderBuilder successScene(PayScene successScene){
            this.successScene=successScene;return this;
        }

        /**
         * Writes the outer bean's private fields directly, which a nested class may do; a scene
         * left unset is still wrapped, with null inside.
         */
        void fillBean(PrePayOrderReqBean bean){
            bean.accountId=accountId;
            bean.outOrderId=outOrderId;
            bean.totalFee=totalFee;
            bean.body=body;
            bean.appId=appId;
            bean.appUrlScheme=appUrlScheme;
            // The wrapper puts the scene under a scene field instead of writing its module,
            // platform and pageName at the top level.
            bean.successSence=GsonUtil.getInstance().toJson(new SceneWrapper(successScene));
            bean.failSence=GsonUtil.getInstance().toJson(new SceneWrapper(failScene));
        }



        public PrePayOrderReqBean build(){
            PrePayOrderReqBean bean=new PrePayOrderReqBean();
            fillBean(bean);
            return bean;
        }
    }

}
