// Stand-in for the storage SDK's request deleting an object: plain, called members only.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class DeleteObjectRequest extends CosXmlRequest {

    public DeleteObjectRequest(String bucket, String key) {
        super(bucket, key);
    }
}
