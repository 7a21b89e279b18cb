// Stand-in for the storage SDK's answer with a bucket's region: plain, the member the module reads.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.LocationConstraint;

public class GetBucketLocationResult extends CosXmlResult {

    public final LocationConstraint locationConstraint;

    public GetBucketLocationResult(LocationConstraint locationConstraint) {
        this.locationConstraint = locationConstraint;
    }
}
