// Stand-in for the storage SDK's request setting a bucket's lifecycle rules: plain, called members
// only.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.tag.LifecycleConfiguration;

import java.util.Arrays;
import java.util.List;

public class PutBucketLifecycleRequest extends CosXmlRequest {

    public List<LifecycleConfiguration.Rule> rules;

    public PutBucketLifecycleRequest(String bucket) {
        super(bucket, null);
    }

    public void setRuleList(LifecycleConfiguration.Rule... rules) {
        this.rules = Arrays.asList(rules);
    }
}
