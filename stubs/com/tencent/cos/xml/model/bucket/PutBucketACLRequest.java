// Stand-in for the storage SDK's request setting a bucket's ACL: plain, called members only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.AclRequest;

public class PutBucketACLRequest extends AclRequest {

    public PutBucketACLRequest(String bucket) {
        super(bucket, null);
    }
}
