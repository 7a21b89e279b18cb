// Stand-in for the storage SDK's request starting a multipart upload of an object: plain, called
// members only.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class InitMultipartUploadRequest extends CosXmlRequest {

    public InitMultipartUploadRequest(String bucket, String key) {
        super(bucket, key);
    }
}
