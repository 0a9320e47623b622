// Stand-in for the host's local picture loader: decodes files in the background into a shared memory cache.
package com.baidu.tbadk.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.image.CachedImage;
import com.baidu.tbadk.imageManager.ImageLoadCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFileLoader {
    private static final LruCache<String, CachedImage> CACHE = new LruCache<String, CachedImage>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, CachedImage value) {
            Bitmap bitmap = value.getBitmap();
            return bitmap == null ? 1 : bitmap.getByteCount();
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ImageFileLoader");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Keys this loader put in the cache; release drops them.
     */
    private final Set<String> keys = new HashSet<>();

    /**
     * The cached picture for a key made by ImageFileInfo.toCachedKey (e.g. a view's tag), or null.
     * Lets an image view draw what a loader has loaded.
     */
    public static CachedImage findCachedImage(Object key) {
        return key instanceof String ? CACHE.get((String) key) : null;
    }

    public CachedImage getCachedImage(ImageFileInfo info, boolean flag) {
        return info == null ? null : findCachedImage(info.toCachedKey(flag));
    }

    /**
     * Decodes the file on a worker thread, then calls back on the main thread with the picture, or
     * with null when the file can't be decoded.
     */
    public void loadImage(ImageFileInfo info, final ImageLoadCallback callback, boolean flag) {
        final String key = info == null ? null : info.toCachedKey(flag);
        final String path = info == null ? null : info.getFilePath();
        EXECUTOR.execute(() -> {
            CachedImage image = null;
            if (path != null) {
                Bitmap bitmap = null;
                try (InputStream in = new FileInputStream(path)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    BdLog.e("loadImage " + path + ": " + e);
                }
                if (bitmap != null) {
                    image = new CachedImage(bitmap);
                    CACHE.put(key, image);
                    synchronized (keys) {
                        keys.add(key);
                    }
                }
            }
            final CachedImage result = image;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.onLoaded(result, key, false);
                }
            });
        });
    }

    public void release() {
        synchronized (keys) {
            for (String key : keys) {
                CACHE.remove(key);
            }
            keys.clear();
        }
    }

    public void destroy() {
        release();
    }
}
