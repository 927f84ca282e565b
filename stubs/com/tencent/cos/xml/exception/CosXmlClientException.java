// Stand-in for Tencent COS's CosXmlClientException.
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {

    /** Message of the stand-in's failures. */
    public static final String UNAVAILABLE = "Tencent COS cannot be reached";

    public CosXmlClientException(String message) {
        super(message);
    }
}
