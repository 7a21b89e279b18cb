// Stand-in for the storage SDK's answer with the account's buckets: plain, the member the module
// reads.
package com.tencent.cos.xml.model.service;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.ListAllMyBuckets;

public class GetServiceResult extends CosXmlResult {

    public final ListAllMyBuckets listAllMyBuckets;

    public GetServiceResult(ListAllMyBuckets listAllMyBuckets) {
        this.listAllMyBuckets = listAllMyBuckets;
    }
}
