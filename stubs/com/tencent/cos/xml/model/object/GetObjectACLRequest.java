// Stand-in for the storage SDK's request for an object's ACL: plain, called members only.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetObjectACLRequest extends CosXmlRequest {

    public GetObjectACLRequest(String bucket, String key) {
        super(bucket, key);
    }
}
