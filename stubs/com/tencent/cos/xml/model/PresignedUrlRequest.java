// Stand-in for Tencent COS's PresignedUrlRequest.
package com.tencent.cos.xml.model;

public class PresignedUrlRequest extends CosXmlRequest {

    public PresignedUrlRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }
}
