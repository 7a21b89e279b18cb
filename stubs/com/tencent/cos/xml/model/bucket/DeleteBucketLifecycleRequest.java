// Stand-in for the storage SDK's request to delete a bucket's lifecycle rules: plain, called
// members only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class DeleteBucketLifecycleRequest extends CosXmlRequest {

    public DeleteBucketLifecycleRequest(String bucket) {
        super(bucket, null);
    }
}
