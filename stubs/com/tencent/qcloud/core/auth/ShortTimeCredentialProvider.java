// Stand-in for the storage SDK's credential provider: plain, called members only. It holds the key
// pair the service signs each request with.
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider {

    public final String secretId;
    public final String secretKey;

    // duration: how many seconds a signature holds; the in-process store is never slow enough to
    // outlive one.
    public ShortTimeCredentialProvider(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
    }
}
