// Stand-in for the storage SDK's request setting an object's ACL: plain, called members only.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.AclRequest;

public class PutObjectACLRequest extends AclRequest {

    public PutObjectACLRequest(String bucket, String key) {
        super(bucket, key);
    }
}
