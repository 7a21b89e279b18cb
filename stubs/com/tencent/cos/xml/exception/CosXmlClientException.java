// Stand-in for the storage SDK's client-side failure: plain, called members only. A request that
// failed before any answer from the store, such as a local file that can't be read or written.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    // -1: the request never reached the store, so there is no HTTP status.
    public final int errorCode = -1;

    public CosXmlClientException(String message) {
        super(message);
    }
}
