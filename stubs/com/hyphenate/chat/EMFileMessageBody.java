// Stand-in for the chat SDK's file body: plain, called members only. Sending uploads the file to
// the server's storage; downloading copies it back to the local side.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class EMFileMessageBody extends EMMessageBody implements Cloneable {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    private final String displayName;
    String localUrl;
    String remoteUrl;
    String secret;
    EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;
    // The thumbnail of an image or video.
    String thumbnailUrl;
    String thumbnailSecret;
    String thumbnailLocal;
    EMDownloadStatus thumbnailStatus = EMDownloadStatus.PENDING;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
        displayName = new File(localUrl).getName();
    }

    public String displayName() {
        return displayName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    void upload(ChatServer server) throws HyphenateException {
        String[] stored = server.store(localUrl);
        remoteUrl = stored[0];
        secret = stored[1];
        downloadStatus = EMDownloadStatus.SUCCESSED;
    }

    @Override
    EMMessageBody copy() {
        try {
            EMFileMessageBody copy = (EMFileMessageBody) clone();
            copy.localUrl = null;
            copy.thumbnailLocal = null;
            copy.downloadStatus = EMDownloadStatus.PENDING;
            copy.thumbnailStatus = EMDownloadStatus.PENDING;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // Copies the file (or the thumbnail) from the server into dir; gives the local path.
    static String download(ChatServer server, String remote, String secret, File dir, String name) throws HyphenateException {
        File file = new File(dir, name);
        try {
            dir.mkdirs();
            Files.write(file.toPath(), server.fetch(remote, secret));
            return file.getPath();
        } catch (IOException e) {
            throw new HyphenateException(ChatServer.FILE, "cannot write " + file);
        }
    }
}
