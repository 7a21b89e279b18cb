// Stand-in for the storage SDK's request for a bucket's CORS rules: plain, called members only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetBucketCORSRequest extends CosXmlRequest {

    public GetBucketCORSRequest(String bucket) {
        super(bucket, null);
    }
}
