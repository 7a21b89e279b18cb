// Stand-in for the storage SDK's ACL answer: plain, the members the module reads. The owner and the
// grants, each a grantee with READ, WRITE or FULL_CONTROL.
package com.tencent.cos.xml.model.tag;

import java.util.ArrayList;
import java.util.List;

public class AccessControlPolicy {

    public final Owner owner;
    public final AccessControlList accessControlList = new AccessControlList();

    public AccessControlPolicy(String ownerId) {
        owner = new Owner(ownerId);
    }

    public static class Owner {
        public final String id;
        public final String displayName;

        Owner(String id) {
            this.id = id;
            displayName = id;
        }
    }

    public static class AccessControlList {
        public final List<Grant> grants = new ArrayList<>();
    }

    public static class Grant {
        public final Grantee grantee;
        public final String permission;

        public Grant(String granteeId, String permission) {
            grantee = new Grantee(granteeId);
            this.permission = permission;
        }
    }

    public static class Grantee {
        public final String id;
        public final String displayName;

        Grantee(String id) {
            this.id = id;
            displayName = id;
        }
    }
}
