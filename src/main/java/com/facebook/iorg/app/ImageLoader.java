/*
 * Shows a remote image in an ImageView. A cache hit is set at once on the calling thread. A miss
 * is downloaded and decoded on the executor, stored in the cache, and then posted back to the main
 * thread.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.BannerPresenter;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.picassolike.cache.ImageCache;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Loads an image by URL into an ImageView, off the main thread, through the image cache.
 */
public class ImageLoader implements BannerPresenter {
  private final ImageCache cache;
  private final Executor executor;
  /**
   * Bound to the main looper, since views may only be changed on the main thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  ImageLoader(ImageCache cache, Executor executor) {
    this.cache = cache;
    this.executor = executor;
  }

  public static final ImageLoader create(Injector injector) {
    return new ImageLoader(ImageCache.create(injector), IorgAppModule.getCachedExecutor(injector));
  }

  @Override
  public void show(Context activity, final View contentView, final String url) {
    Bitmap cached = cache.get(url);
    if (cached != null) {
      ((ImageView) contentView).setImageBitmap(cached);
      return;
    }
    executor.execute(() -> {
      try (InputStream in = new URL(url).openStream()) {
        final Bitmap image = BitmapFactory.decodeStream(in);
        // A stream that does not decode as an image gives null; then nothing is cached, shown or
        // logged.
        if (image != null) {
          cache.put(url, image);
          mainHandler.post(() -> ((ImageView) contentView).setImageBitmap(image));
        }
      } catch (Exception e) {
        // Any download error is logged and swallowed, and the view keeps what it showed.
        AppLog.logError(e, "Cannot load image %s", url);
      }
    });
  }

  /** The cards pass their corner radius here; the image is shown as it loads. */
  @Override
  public void showWithTimeout(Context activity, View contentView, String text, int timeoutMillis) {
    show(activity, contentView, text);
  }
}
