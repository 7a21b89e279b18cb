// Stand-in for the chat SDK's video body: plain, called members only.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.exceptions.HyphenateException;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {

    private final int duration;
    private long videoFileLength;

    EMVideoMessageBody(String videoPath, String thumbPath, int duration) {
        super(videoPath);
        thumbnailLocal = thumbPath;
        this.duration = duration;
    }

    @Override
    void upload(ChatServer server) throws HyphenateException {
        super.upload(server);
        // The length is read from the file only at upload, so it stays 0 before sending, whereas
        // the SDK's body takes it when made.
        videoFileLength = new File(localUrl).length();
        if (!TextUtils.isEmpty(thumbnailLocal)) {
            String[] stored = server.store(thumbnailLocal);
            thumbnailUrl = stored[0];
            thumbnailSecret = stored[1];
        }
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailSecret() {
        return thumbnailSecret;
    }

    public String getLocalThumb() {
        return thumbnailLocal;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailStatus;
    }
}
