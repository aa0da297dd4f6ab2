package com.sysania.friendlocation.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.sysania.friendlocation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a picture from a URL in an ImageView: a placeholder first, then the picture loaded off the
 * main thread. Pictures are kept in memory and as files in the app's cache dir.
 */
public class ImageLoader {

    private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<>(100);
    private final File mCacheDir;
    // The URL each view was last asked to show, so a recycled row doesn't get an old picture.
    private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        mCacheDir = new File(context.getCacheDir(), "images");
        mCacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        mImageViews.put(imageView, url);
        Bitmap bitmap = sMemoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.ic_app);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = getBitmap(url);
                if (bitmap != null) {
                    sMemoryCache.put(url, bitmap);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && url.equals(mImageViews.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Bitmap getBitmap(String url) {
        File file = new File(mCacheDir, String.valueOf(url.hashCode()));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) return bitmap;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
