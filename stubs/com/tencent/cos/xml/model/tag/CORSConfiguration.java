// Stand-in for the storage SDK's CORS configuration: plain, the members the module sets and reads.
package com.tencent.cos.xml.model.tag;

import java.util.ArrayList;
import java.util.List;

public class CORSConfiguration {

    public final List<CORSRule> corsRules = new ArrayList<>();

    public static class CORSRule {
        public String id;
        public String allowedOrigin;
        public int maxAgeSeconds;
        public List<String> allowedHeader;
        public List<String> allowedMethod;
        public List<String> exposeHeader;
    }
}
