// Stand-in for the storage SDK's transfer manager: plain, called members only. It makes upload and
// copy tasks that send their request through the service.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.object.CopyObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class TransferManager {

    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    // uploadId continues an earlier multipart upload; the whole file is sent in one request here,
    // so none is needed.
    public COSXMLUploadTask upload(String bucket, String key, String srcPath, String uploadId) {
        return new COSXMLUploadTask(service, new PutObjectRequest(bucket, key, srcPath));
    }

    public COSXMLCopyTask copy(String bucket, String key, CopyObjectRequest.CopySourceStruct source) {
        return new COSXMLCopyTask(service, new CopyObjectRequest(bucket, key, source));
    }
}
