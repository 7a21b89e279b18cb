// Stand-in for the storage SDK's transfer state listener: plain.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
