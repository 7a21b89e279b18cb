// Stand-in for the storage SDK's copy task: plain, called members only. It copies an object from
// another bucket and answers the copy's ETag.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.CopyObjectRequest;

public class COSXMLCopyTask extends COSXMLTask {

    private final CosXmlService service;
    private final CopyObjectRequest request;

    COSXMLCopyTask(CosXmlService service, CopyObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    void send(CosXmlResultListener listener) {
        service.copyObjectAsync(request, listener);
    }

    public static class COSXMLCopyTaskResult extends CosXmlResult {
        public final String eTag;

        public COSXMLCopyTaskResult(String eTag) {
            this.eTag = eTag;
        }
    }
}
