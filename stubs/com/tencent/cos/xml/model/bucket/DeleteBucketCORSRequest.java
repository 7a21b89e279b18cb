// Stand-in for the storage SDK's request to delete a bucket's CORS rules: plain, called members
// only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class DeleteBucketCORSRequest extends CosXmlRequest {

    public DeleteBucketCORSRequest(String bucket) {
        super(bucket, null);
    }
}
