// Stand-in for the storage SDK's bucket listing: plain, the members the module reads.
package com.tencent.cos.xml.model.tag;

import java.util.ArrayList;
import java.util.List;

public class ListBucket {

    public String name;
    public String prefix;
    public String delimiter;
    public String marker;
    public String encodingType;
    public int maxKeys;
    public boolean isTruncated;
    public String nextMarker;
    public final List<CommonPrefixes> commonPrefixesList = new ArrayList<>();
    public final List<Contents> contentsList = new ArrayList<>();

    public static class CommonPrefixes {
        public final String prefix;

        public CommonPrefixes(String prefix) {
            this.prefix = prefix;
        }
    }

    public static class Contents {
        public String key;
        public long size;
        public String lastModified;
        public String eTag;
        public String storageClass;
    }
}
