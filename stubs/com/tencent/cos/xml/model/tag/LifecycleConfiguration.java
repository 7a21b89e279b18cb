// Stand-in for the storage SDK's lifecycle configuration: plain, the members the module sets.
package com.tencent.cos.xml.model.tag;

public class LifecycleConfiguration {

    public static class Rule {
        public String id;
        public String status;
        public Filter filter;
        public Expiration expiration;
    }

    public static class Filter {
        public String prefix;
    }

    public static class Expiration {
        public int days;
    }
}
