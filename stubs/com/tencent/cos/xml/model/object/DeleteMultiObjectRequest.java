// Stand-in for the storage SDK's request deleting several objects of a bucket: plain, called
// members only.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

import java.util.List;

public class DeleteMultiObjectRequest extends CosXmlRequest {

    public List<String> keys;

    public DeleteMultiObjectRequest(String bucket, List<String> keys) {
        super(bucket, null);
        this.keys = keys;
    }

    public void setObjectList(List<String> keys) {
        this.keys = keys;
    }

    // Quiet leaves the deleted keys out of the answer; the answer here carries no key list either way.
    public void setQuiet(boolean quiet) {
    }
}
