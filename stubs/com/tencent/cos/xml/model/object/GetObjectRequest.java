// Stand-in for the storage SDK's request downloading an object into a local folder under a file
// name: plain, called members only.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;

public class GetObjectRequest extends CosXmlRequest {

    public final String savePath;
    public final String fileName;
    public CosXmlProgressListener progressListener;

    public GetObjectRequest(String bucket, String key, String savePath, String fileName) {
        super(bucket, key);
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
