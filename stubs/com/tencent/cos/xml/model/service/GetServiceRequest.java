// Stand-in for the storage SDK's request listing the account's buckets: plain, called members only.
package com.tencent.cos.xml.model.service;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetServiceRequest extends CosXmlRequest {

    public GetServiceRequest() {
        super(null, null);
    }
}
