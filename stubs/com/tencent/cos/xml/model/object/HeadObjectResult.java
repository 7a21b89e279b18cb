// Stand-in for the storage SDK's answer with an object's metadata: plain, the members the module
// reads.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

public class HeadObjectResult extends CosXmlResult {

    public final String cosObjectType;
    public final String cosStorageClass;

    public HeadObjectResult(String cosObjectType, String cosStorageClass) {
        this.cosObjectType = cosObjectType;
        this.cosStorageClass = cosStorageClass;
    }
}
