// Stand-in for Tencent COS's CosXmlServiceException: an error answer from the COS service.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
