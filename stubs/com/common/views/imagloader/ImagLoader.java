/** Stand-in for com.common.views.imagloader.ImagLoader: shows a default image, then loads the url in the background. */
package com.common.views.imagloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagLoader {
    // 适配器每行都 new 一个 ImagLoader，所以缓存和线程池是静态的
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ImagLoader");
        t.setDaemon(true);
        return t;
    });
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // 每个 ImageView 最后请求的 url（只在主线程读写）。不用 setTag：轮播图适配器自己用 tag 存位置
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    private final int defaultResId;

    public ImagLoader(Context context, int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public ImagLoader(Context context) {
        this(context, 0);
    }

    public void showPic(final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        PENDING.put(imageView, url);
        Bitmap cached = url == null ? null : CACHE.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        }
        if (url == null) {
            return;
        }
        POOL.execute(() -> {
            final Bitmap bitmap = download(url);
            if (bitmap == null) {
                return; // 失败时保留默认图
            }
            CACHE.put(url, bitmap);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (url.equals(PENDING.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Throwable e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
