// Stand-in for the storage SDK's answer with a bucket's CORS rules: plain, the member the module
// reads.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.CORSConfiguration;

public class GetBucketCORSResult extends CosXmlResult {

    public final CORSConfiguration corsConfiguration;

    public GetBucketCORSResult(CORSConfiguration corsConfiguration) {
        this.corsConfiguration = corsConfiguration;
    }
}
