// Stand-in for the storage SDK's transfer task states: plain, the states a task here reaches.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    COMPLETED,
    FAILED,
    CANCELED
}
