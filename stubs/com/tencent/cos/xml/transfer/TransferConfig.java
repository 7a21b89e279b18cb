// Stand-in for the storage SDK's transfer settings: plain, called members only. The defaults are
// all a transfer here takes.
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
