// Stand-in for the storage SDK's upload task: plain, called members only. It sends a local file as
// an object, reporting progress until it ends or is cancelled.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class COSXMLUploadTask extends COSXMLTask {

    private final CosXmlService service;
    private final PutObjectRequest request;

    COSXMLUploadTask(CosXmlService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    void send(CosXmlResultListener listener) {
        service.putObjectAsync(request, listener);
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        request.setProgressListener(listener);
    }

    // Stops an upload still under way at its next part: no more progress, no result, and no object.
    // An upload that has ended keeps its state.
    public void cancel() {
        if (service.cancel(request)) {
            changeState(TransferState.CANCELED);
        }
    }
}
