package com.calrotec.brokenglass;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's cache of images decoded from its assets, keyed by asset path. Decoding runs off the
 * main thread; the cache is filled and the callback called on the main thread.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
    private final Executor decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context;
    }

    /** One cache per app. */
    public static synchronized ImageCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ImageCache(app);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, or null and starts a load whose result reaches the
     * callback.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached == null) {
            decoder.execute(new Runnable() {
                public void run() {
                    final BitmapDrawable drawable;
                    try (InputStream in = context.getAssets().open(assetPath)) {
                        drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        public void run() {
                            drawables.put(assetPath, drawable);
                            callback.onImageLoaded(drawable);
                        }
                    });
                }
            });
        }
        return cached;
    }
}
