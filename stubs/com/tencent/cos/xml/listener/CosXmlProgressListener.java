// Stand-in for the storage SDK's progress listener: plain. Bytes moved so far and in all.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
