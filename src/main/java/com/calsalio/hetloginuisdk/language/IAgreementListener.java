package com.calsalio.hetloginuisdk.language;

/**
 * Lets the host app supply the URL for each agreement type that the login UI shows.
 */
public interface IAgreementListener {
    /**
     * 协议链接回调
     *
     * @param agreementType 协议类型
     * @return 对应的协议url
     */
    String onAgreementUrl(String agreementType);
}
