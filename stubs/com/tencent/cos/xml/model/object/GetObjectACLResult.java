// Stand-in for the storage SDK's answer with an object's ACL: plain, the member the module reads.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.AccessControlPolicy;

public class GetObjectACLResult extends CosXmlResult {

    public final AccessControlPolicy accessControlPolicy;

    public GetObjectACLResult(AccessControlPolicy accessControlPolicy) {
        this.accessControlPolicy = accessControlPolicy;
    }
}
