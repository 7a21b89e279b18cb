/*
 * Makes drawables from image files and URLs and fits image sizes into a square. A remote load runs
 * on a new thread for each call and delivers on the main thread, while a local load decodes on the
 * caller's thread. Drawables are built on the system resources.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.deepe.core.graphics.Size;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

    public interface Callback {
        void onLoaded(Drawable icon);
    }

    // scales width x height to fit a square of maxSize, keeping the ratio
    public static Size fitSize(int maxSize, int width, int height) {
        // The smaller ratio wins so both sides fit: maxSize 27 with 54 x 27 gives scale 0.5 and 27
        // x 13.5.
        final float scale = Math.min((float) maxSize / width, (float) maxSize / height);
        return new Size(width * scale, height * scale);
    }

    public static Drawable loadLocal(String path) {
        return toDrawable(BitmapFactory.decodeFile(path));
    }

    // loads off the main thread, then calls back on it; an image that cannot be read is not reported
    public static void load(final String url, final Callback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return;
                }
                // decodeStream returns null for bytes it can't decode, and that is dropped the
                // same way as a failed read.
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onLoaded(toDrawable(bitmap));
                    }
                });
            }
        }).start();
    }

    private static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
