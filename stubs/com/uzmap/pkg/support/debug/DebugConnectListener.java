// Stand-in for the engine runtime's debug connection callbacks: plain, called members only.
package com.uzmap.pkg.support.debug;

public interface DebugConnectListener {

    // code 1: connected, 0: not connected
    void onConnectState(int code, String msg);

    void onStartInfo(String startInfo);

    void onSyncStart(String projectName, int max);

    void onSyncProgress(String text, int progress, int total);

    void onMessage(String jsFragment);
}
