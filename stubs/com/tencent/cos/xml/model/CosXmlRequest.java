// Stand-in for the storage SDK's request base: plain, called members only. A request names its
// bucket and, for an object request, the object's key.
package com.tencent.cos.xml.model;

import java.util.Set;

public abstract class CosXmlRequest {

    public final String bucket;
    public final String key;

    protected CosXmlRequest(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    // The service signs every request with its credentials when it sends it; this sets how long the
    // signature holds and which headers and parameters it covers, which the in-process store never
    // needs to check.
    public void setSign(long signDuration, Set<String> headers, Set<String> parameters) {
    }
}
