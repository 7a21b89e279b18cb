// Stand-in for the storage SDK's answer with a bucket's listing: plain, the member the module
// reads.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.ListBucket;

public class GetBucketResult extends CosXmlResult {

    public final ListBucket listBucket;

    public GetBucketResult(ListBucket listBucket) {
        this.listBucket = listBucket;
    }
}
