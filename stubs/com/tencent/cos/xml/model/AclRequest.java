// Stand-in for the storage SDK's access-control request headers, shared by the requests that set a
// bucket's or object's ACL: the x-cos-acl value and the accounts granted read, write or full control.
package com.tencent.cos.xml.model;

import com.tencent.cos.xml.model.tag.ACLAccount;

public abstract class AclRequest extends CosXmlRequest {

    public String xCosAcl;
    public ACLAccount grantRead;
    public ACLAccount grantWrite;
    public ACLAccount grantFullControl;

    protected AclRequest(String bucket, String key) {
        super(bucket, key);
    }

    public void setXCOSACL(String xCosAcl) {
        this.xCosAcl = xCosAcl;
    }

    public void setXCOSGrantRead(ACLAccount accounts) {
        grantRead = accounts;
    }

    public void setXCOSGrantWrite(ACLAccount accounts) {
        grantWrite = accounts;
    }

    public void setXCOSReadWrite(ACLAccount accounts) {
        grantFullControl = accounts;
    }
}
