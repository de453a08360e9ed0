/*
 * Offers static shortcuts to Glide's singleton and to its request managers, so other code reaches
 * Glide through one class. Each with* method passes its argument to Glide.with and casts the
 * returned manager to GlideRequests, so it depends on Glide producing that type. The testing
 * helpers tearDown, init, setGlide and clearMemory act on the shared singleton, so their effects
 * reach every later user of Glide in the process.
 */
package uk.co.senab.photoview.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * This is basically a wrapper for the class {@link Glide}.
 */
public final class GlideUtils {

  private GlideUtils() {
    //  Private constructor to prevent instantiation
  }

  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    // Releases the singleton, so the next getGlide call builds a new one; between tests this stops
    // state from leaking.
    Glide.tearDown();
  }

  @NonNull
  public static Glide getGlide(@NonNull Context context) {
    return Glide.get(context);
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    // Can return null when no cache directory is available, so callers must check the result.
    return Glide.getPhotoCacheDir(context);
  }

  @Nullable
  public static File getNamedCacheDir(
      @NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
    Glide.init(context, builder);
  }

  @Deprecated
  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void setGlide(Glide glide) {
    Glide.init(glide);
  }

  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void clearMemory(@NonNull Context context) {
    Glide.get(context).clearMemory();
  }

  @Deprecated
  @NonNull
  public static GlideRequests withActivity(@NonNull Activity activity) {
    // Requests made through the returned manager follow the activity's lifecycle and pause or stop
    // with it.
    return (GlideRequests) Glide.with(activity);
  }

  @Deprecated
  @NonNull
  public static GlideRequests withFragment(@NonNull Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  @NonNull
  public static GlideRequests withContext(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }

  @NonNull
  public static GlideRequests withView(@NonNull View view) {
    // Glide uses the view to find its enclosing fragment or activity and ties the requests to that
    // lifecycle.
    return (GlideRequests) Glide.with(view);
  }

  @NonNull
  public static GlideRequests withSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  @NonNull
  public static GlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }
}
