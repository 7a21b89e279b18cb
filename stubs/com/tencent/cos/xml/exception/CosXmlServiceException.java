// Stand-in for the storage SDK's failure answered by the store: plain, called members only. The
// HTTP status, and the store's error code as the message.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    private final int statusCode;

    public CosXmlServiceException(int statusCode, String errorCode) {
        super(errorCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
