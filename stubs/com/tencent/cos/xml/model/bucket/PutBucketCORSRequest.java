// Stand-in for the storage SDK's request setting a bucket's CORS rules: plain, called members only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.tag.CORSConfiguration;

public class PutBucketCORSRequest extends CosXmlRequest {

    public final CORSConfiguration corsConfiguration = new CORSConfiguration();

    public PutBucketCORSRequest(String bucket) {
        super(bucket, null);
    }

    public void addCORSRule(CORSConfiguration.CORSRule rule) {
        corsConfiguration.corsRules.add(rule);
    }
}
