/*
 * Fills image views with pictures fetched over HTTP. DisplayImage records which URL each view last
 * asked for. It then either sets a cached bitmap at once, or sets the app icon and starts a
 * download on the AsyncTask thread pool. The download stores its result in a static cache shared
 * by all loaders and, back on the main thread, sets it only if the view still wants that URL.
 */
package com.sysania.friendlocation.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.sysania.friendlocation.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a picture from a URL in an ImageView: a placeholder first, then the picture loaded off the
 * main thread. Pictures are kept in memory.
 */
public class ImageLoader {

    /**
     * Bounded by entry count, not bytes: with the default sizeOf each bitmap counts as 1, so at
     * most 100 pictures are kept, and the least recently used are dropped first.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<>(100);
    // The URL each view was last asked to show, so a recycled row doesn't get an old picture.
    private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
    }

    /**
     * Must run on the main thread, since it changes the view directly and starts an AsyncTask.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        mImageViews.put(imageView, url);
        // On a cache hit the view is set at once and no task is started.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.ic_app);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Two calls for the same uncached URL each download it; the later put replaces the
                // earlier bitmap.
                Bitmap bitmap = getBitmap(url);
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Example: a row shows URL A and is reused for B before A finishes; A's bitmap is
                // cached but not shown, because the map now holds B for that view.
                if (bitmap != null && url.equals(mImageViews.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit, connect and read, is 30 s; a timeout is an IOException, so the method
            // returns null and the placeholder stays.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            InputStream is = connection.getInputStream();
            // decodeStream returns null for data that is not an image, which the callers also
            // treat as no picture.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        } finally {
            // Disconnects on every path, including after a failed connect or read.
            if (connection != null) connection.disconnect();
        }
    }
}
