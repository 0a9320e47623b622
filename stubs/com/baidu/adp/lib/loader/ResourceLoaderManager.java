// Stand-in for the host's resource loader: GETs the url in the background and answers on the main thread.
package com.baidu.adp.lib.loader;

import android.os.Handler;
import android.os.Looper;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.image.BdImage;
import com.baidu.tbadk.core.TbadkCoreApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceLoaderManager {
    private static final ResourceLoaderManager INSTANCE = new ResourceLoaderManager();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ResourceLoader");
        thread.setDaemon(true);
        return thread;
    });

    public static ResourceLoaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every type is fetched as raw bytes and answered as a BdImage; extra is not used.
     */
    @SuppressWarnings("unchecked")
    public void loadResource(final String url, int type, ResourceLoaderCallback<?> cb, Object extra) {
        final ResourceLoaderCallback<Object> callback = (ResourceLoaderCallback<Object>) cb;
        executor.execute(() -> {
            byte[] bytes = null;
            try {
                bytes = download(url);
            } catch (Exception e) {
                BdLog.e("loadResource " + url + ": " + e);
            }
            final byte[] result = bytes;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback == null) {
                    return;
                }
                if (result != null) {
                    callback.onLoaded(new BdImage(result), url, result.length);
                } else {
                    callback.onCancelled(url);
                }
            });
        });
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            String account = TbadkCoreApplication.getCurrentAccount();
            if (account != null) {
                connection.setRequestProperty("Cookie", "account=" + account);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
