// Stand-in for the chat SDK's image body: plain, called members only. The server serves the image
// itself as its thumbnail.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import com.hyphenate.exceptions.HyphenateException;

public class EMImageMessageBody extends EMFileMessageBody {

    private int width;
    private int height;

    EMImageMessageBody(String localUrl) {
        super(localUrl);
    }

    @Override
    void upload(ChatServer server) throws HyphenateException {
        super.upload(server);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localUrl, bounds);
        width = Math.max(0, bounds.outWidth);
        height = Math.max(0, bounds.outHeight);
        thumbnailUrl = remoteUrl;
        thumbnailSecret = secret;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailSecret() {
        return thumbnailSecret;
    }

    public String thumbnailLocalPath() {
        return thumbnailLocal;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailStatus;
    }
}
