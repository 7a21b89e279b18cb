// Stand-in for the storage SDK's request for a bucket's region: plain, called members only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetBucketLocationRequest extends CosXmlRequest {

    public GetBucketLocationRequest(String bucket) {
        super(bucket, null);
    }
}
