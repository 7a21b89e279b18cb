// Stand-in for the storage SDK's answer with a bucket's ACL: plain, the member the module reads.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.AccessControlPolicy;

public class GetBucketACLResult extends CosXmlResult {

    public final AccessControlPolicy accessControlPolicy;

    public GetBucketACLResult(AccessControlPolicy accessControlPolicy) {
        this.accessControlPolicy = accessControlPolicy;
    }
}
