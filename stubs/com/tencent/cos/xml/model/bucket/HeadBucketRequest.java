// Stand-in for the storage SDK's request asking whether a bucket is there: plain, called members
// only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class HeadBucketRequest extends CosXmlRequest {

    public HeadBucketRequest(String bucket) {
        super(bucket, null);
    }
}
