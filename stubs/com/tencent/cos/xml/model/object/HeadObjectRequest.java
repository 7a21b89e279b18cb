// Stand-in for the storage SDK's request for an object's metadata: plain, called members only.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class HeadObjectRequest extends CosXmlRequest {

    public HeadObjectRequest(String bucket, String key) {
        super(bucket, key);
    }
}
