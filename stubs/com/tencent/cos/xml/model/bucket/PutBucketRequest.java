// Stand-in for the storage SDK's request creating a bucket with its ACL: plain, called members
// only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.AclRequest;

public class PutBucketRequest extends AclRequest {

    public PutBucketRequest(String bucket) {
        super(bucket, null);
    }
}
