// Stand-in for the storage SDK's answer with a new multipart upload's id: plain, the member its
// caller reads.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

public class InitMultipartUploadResult extends CosXmlResult {

    public final String uploadId;

    public InitMultipartUploadResult(String uploadId) {
        this.uploadId = uploadId;
    }
}
