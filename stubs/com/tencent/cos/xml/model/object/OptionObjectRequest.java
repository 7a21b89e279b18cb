// Stand-in for the storage SDK's CORS preflight request for an object: plain, called members only.
// The origin, the method it asks for and the headers it asks for, one header a call.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

import java.util.ArrayList;
import java.util.List;

public class OptionObjectRequest extends CosXmlRequest {

    public final String origin;
    public final String method;
    public final List<String> headers = new ArrayList<>();

    public OptionObjectRequest(String bucket, String key, String origin, String method) {
        super(bucket, key);
        this.origin = origin;
        this.method = method;
    }

    public void setAccessControlHeaders(String header) {
        headers.add(header);
    }
}
