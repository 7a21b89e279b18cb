// Stand-in for the storage SDK's transfer task base: what the upload and copy tasks share. A task is
// sent once it has a result listener to report its end to, and tells its state listener how it ended,
// also when that listener is set after the end.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

abstract class COSXMLTask {

    private TransferStateListener stateListener;
    private TransferState state;

    abstract void send(CosXmlResultListener listener);

    public synchronized void setTransferStateListener(TransferStateListener stateListener) {
        this.stateListener = stateListener;
        if (state != null) {
            stateListener.onStateChanged(state);
        }
    }

    synchronized void changeState(TransferState state) {
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void setCosXmlResultListener(final CosXmlResultListener listener) {
        send(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                changeState(TransferState.COMPLETED);
                listener.onSuccess(request, result);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                changeState(TransferState.FAILED);
                listener.onFail(request, clientException, serviceException);
            }
        });
    }
}
