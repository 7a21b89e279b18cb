// Stand-in for the storage SDK's request for a bucket's ACL: plain, called members only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetBucketACLRequest extends CosXmlRequest {

    public GetBucketACLRequest(String bucket) {
        super(bucket, null);
    }
}
