// Stand-in for Tencent COS's CosXmlRequest: a request on an object of a bucket.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {

    protected final String bucket;
    protected final String cosPath;
    private String requestMethod = "GET";

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }
}
