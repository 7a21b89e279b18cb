// Stand-in for the storage SDK's request copying an object from another bucket: plain, called
// members only.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class CopyObjectRequest extends CosXmlRequest {

    public final CopySourceStruct copySource;

    public CopyObjectRequest(String bucket, String key, CopySourceStruct copySource) {
        super(bucket, key);
        this.copySource = copySource;
    }

    // The source object: its bucket's owner (app id), name and region, and its key.
    public static class CopySourceStruct {
        public final String appid;
        public final String bucket;
        public final String region;
        public final String key;

        public CopySourceStruct(String appid, String bucket, String region, String key) {
            this.appid = appid;
            this.bucket = bucket;
            this.region = region;
            this.key = key;
        }
    }
}
