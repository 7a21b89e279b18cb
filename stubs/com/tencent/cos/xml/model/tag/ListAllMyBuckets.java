// Stand-in for the storage SDK's service listing: plain, the members the module reads.
package com.tencent.cos.xml.model.tag;

import java.util.ArrayList;
import java.util.List;

public class ListAllMyBuckets {

    public final Owner owner;
    public final List<Bucket> buckets = new ArrayList<>();

    public ListAllMyBuckets(String ownerId) {
        owner = new Owner(ownerId);
    }

    public static class Owner {
        public final String id;
        public final String disPlayName;

        Owner(String id) {
            this.id = id;
            // The display name is the id in this stub, while the SDK reads it from the service's
            // listing.
            disPlayName = id;
        }
    }

    public static class Bucket {
        public final String name;
        public final String location;
        public final String createDate;

        public Bucket(String name, String location, String createDate) {
            this.name = name;
            this.location = location;
            this.createDate = createDate;
        }
    }
}
