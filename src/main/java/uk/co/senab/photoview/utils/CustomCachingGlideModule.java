package uk.co.senab.photoview.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * This is the module that handles disk cache and executor size.
 */
@GlideModule
public class CustomCachingGlideModule extends AppGlideModule {

  /**
   * The disk cache cap is 100 * 1024 * 1024 = 104,857,600 bytes, which still fits in an int
   * without overflow.
   */
  @Override
  public void applyOptions(@NonNull Context context, GlideBuilder builder) {
    // Change cache to use external cache
    builder.setDiskCache(new DiskLruCacheFactory(context.getExternalCacheDir().getAbsolutePath(),
        100 * 1024 * 1024));  // sets the max cache size of 100 MB

    // The maximum number of threads used to execute asynchronous loads.
    builder.setSourceExecutor(GlideExecutor.newSourceExecutor(1, "glideExecutor",
        GlideExecutor.UncaughtThrowableStrategy.THROW));
  }

  /**
   * OkHttpClientProvider.getClient() is called once, when components are registered, so every
   * GlideUrl load shares the client it returned then.
   */
  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    // Load GlideUrl models through OkHttp
    registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpClientProvider.getClient()));
  }

  public static void log(String message) {
  }

  // Disable manifest parsing.
  @Override
  public boolean isManifestParsingEnabled() {
    // With this false, Glide ignores modules declared in the manifest, so only annotated modules
    // such as this one configure it.
    return false;
  }
}
