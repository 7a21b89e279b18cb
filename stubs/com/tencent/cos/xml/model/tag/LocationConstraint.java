// Stand-in for the storage SDK's bucket location: plain, the member the module reads.
package com.tencent.cos.xml.model.tag;

public class LocationConstraint {

    public final String location;

    public LocationConstraint(String location) {
        this.location = location;
    }
}
