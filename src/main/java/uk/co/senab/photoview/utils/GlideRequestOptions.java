/*
 * Builds Glide request option sets while keeping the chained type as GlideRequestOptions rather
 * than the base RequestOptions. Each static factory method starts from a fresh instance and
 * applies one setting, so its result can be chained further or merged with apply. The default*
 * methods instead return shared instances that are built on first call, held in static fields and
 * marked with autoClone, so later changes made through them act on a copy. Every instance override
 * calls the superclass method and casts the result back, which lets callers keep chaining the
 * subclass methods.
 */
package uk.co.senab.photoview.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * See {@link RequestOptions}.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  /**
   * These fields cache the shared default* option sets. Each stays null until its getter first
   * runs and is then returned on every later call. Because each is created with autoClone, a
   * setter called on it yields a copy and leaves the cached object as it was.
   */
  private static GlideRequestOptions centerCropOptions;
  private static GlideRequestOptions fitCenterOptions;
  private static GlideRequestOptions circleCropOptions;
  private static GlideRequestOptions noTransformOptions;
  private static GlideRequestOptions centerInsideOptions;
  private static GlideRequestOptions noAnimateOptions;

  /**
   * The signature becomes part of Glide's cache key, so a different signature makes the same
   * source load as a new entry instead of reusing an earlier cached result.
   */
  @NonNull
  @CheckResult
  public static GlideRequestOptions signatureOf(@NonNull Key signature) {
    return new GlideRequestOptions().signature(signature);
  }

  /**
   * Scales the requested size by a factor from 0 to 1; for example, 0.5 on a 400 by 300 target
   * asks for about 200 by 150.
   */
  @CheckResult
  @NonNull
  public static GlideRequestOptions sizeMultiplierOf(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return new GlideRequestOptions().sizeMultiplier(sizeMultiplier);
  }

  /**
   * Passing true gives options that skip the memory cache; false keeps the normal memory caching.
   */
  @CheckResult
  @NonNull
  public static GlideRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
    return new GlideRequestOptions().skipMemoryCache(skipMemoryCache);
  }

  /**
   * Asks Glide to decode into the given resource class, such as Bitmap, instead of the type it
   * would pick by default.
   */
  @CheckResult
  @NonNull
  public static GlideRequestOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
    return new GlideRequestOptions().decode(resourceClass);
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions timeoutOf(@IntRange(from = 0) int timeout) {
    return new GlideRequestOptions().timeout(timeout);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
    return new GlideRequestOptions().diskCacheStrategy(strategy);
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new GlideRequestOptions().downsample(strategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
    return new GlideRequestOptions().encodeFormat(format);
  }

  /**
   * The quality is limited to 0 to 100 and applies when bitmaps are encoded; for example, 90 with
   * JPEG gives lighter compression than 50.
   */
  @CheckResult
  @NonNull
  public static GlideRequestOptions qualityOf(@IntRange(from = 0, to = 100) int quality) {
    return new GlideRequestOptions().encodeQuality(quality);
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions placeholderResourceOf(@DrawableRes int placeholderId) {
    return new GlideRequestOptions().placeholder(placeholderId);
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions placeholderDrawableOf(@Nullable Drawable placeholderDrawable) {
    return new GlideRequestOptions().placeholder(placeholderDrawable);
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions decodeFormatOf(@NonNull DecodeFormat format) {
    return new GlideRequestOptions().format(format);
  }

  /**
   * The time is in microseconds into a video, so 2000000 selects the frame at about the two-second
   * mark.
   */
  @CheckResult
  @NonNull
  public static GlideRequestOptions frameOf(@IntRange(from = 0) long frameTimeMicros) {
    return new GlideRequestOptions().frame(frameTimeMicros);
  }

  /**
   * The type parameter ties the value to the option, so an Option of Integer accepts only an
   * Integer value.
   */
  @CheckResult
  @NonNull
  public static<T> GlideRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
    return new GlideRequestOptions().set(option, value);
  }

  /**
   * One size is used for both width and height, so overrideSize(200) gives the same options as
   * overrideDimensions(200, 200).
   */
  @CheckResult
  @NonNull
  public static GlideRequestOptions overrideSize(int size) {
    return new GlideRequestOptions().override(size);
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions overrideDimensions(int width, int height) {
    return new GlideRequestOptions().override(width, height);
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions errorResourceOf(@DrawableRes int errorId) {
    return new GlideRequestOptions().error(errorId);
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions errorDrawableOf(@Nullable Drawable errorDrawable) {
    return new GlideRequestOptions().error(errorDrawable);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
    return new GlideRequestOptions().transform(transformation);
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions priorityOf(@NonNull Priority priority) {
    return new GlideRequestOptions().priority(priority);
  }

  /**
   * The static field is checked first, so only the first call allocates an instance. circleCrop is
   * applied before autoClone, so the cached object already carries the transformation, and any
   * chained change on it returns a copy.
   */
  @CheckResult
  @NonNull
  public static GlideRequestOptions defaultCircleCrop() {
    if (circleCropOptions == null) {
      circleCropOptions =
          new GlideRequestOptions().circleCrop().autoClone();
    }
    return circleCropOptions;
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions defaultFitCenter() {
    if (fitCenterOptions == null) {
      fitCenterOptions =
          new GlideRequestOptions().fitCenter().autoClone();
    }
    return fitCenterOptions;
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions defaultCenterInside() {
    if (centerInsideOptions == null) {
      centerInsideOptions =
          new GlideRequestOptions().centerInside().autoClone();
    }
    return centerInsideOptions;
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions defaultCenterCrop() {
    if (centerCropOptions == null) {
      centerCropOptions =
          new GlideRequestOptions().centerCrop().autoClone();
    }
    return centerCropOptions;
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions defaultNoTransform() {
    if (noTransformOptions == null) {
      // Same lazy pattern: the shared instance turns off transformations and is built only once.
      noTransformOptions = new GlideRequestOptions().dontTransform().autoClone();
    }
    return noTransformOptions;
  }

  @CheckResult
  @NonNull
  public static GlideRequestOptions defaultNoAnimate() {
    if (noAnimateOptions == null) {
      // Same lazy pattern: the shared instance turns off the transition animation when the result
      // is shown.
      noAnimateOptions = new GlideRequestOptions().dontAnimate().autoClone();
    }
    return noAnimateOptions;
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
    // Merges the settings of the given options into these ones. The cast holds because the
    // superclass returns either this object or a clone of it, and both keep the runtime class.
    return (GlideRequestOptions) super.apply(requestOptions);
  }

  @Override
  @NonNull
  public GlideRequestOptions autoClone() {
    // After this call, any setter on the instance works on a copy. The shared default* instances
    // depend on this so that callers cannot change them for everyone.
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  @CheckResult
  public GlideRequestOptions clone() {
    // Returns a separate copy, so changes to it leave the source options as they were.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  @Override
  @NonNull
  @CheckResult
  public <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
    // Stores the value under the option key; setting the same option again replaces the earlier
    // value.
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions signature(@NonNull Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions skipMemoryCache(boolean isCacheable) {
    return (GlideRequestOptions) super.skipMemoryCache(isCacheable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
    return (GlideRequestOptions) super.theme(theme);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions timeout(@IntRange(from = 0) int value) {
    return (GlideRequestOptions) super.timeout(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    // Applies one bitmap transformation and replaces any transformation set before for that
    // resource type.
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions transform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (GlideRequestOptions) super.transform(resourceClass, transformation);
  }

  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transform(transformations);
  }

  @Override
  @SafeVarargs
  @Deprecated
  @NonNull
  @CheckResult
  public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    // Forwards unchanged to the superclass and returns the subclass type.
    return (GlideRequestOptions) super.transforms(transformations);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions useAnimationPool(boolean isTransformationAllowed) {
    return (GlideRequestOptions) super.useAnimationPool(isTransformationAllowed);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean retainImageAsDrawable) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(retainImageAsDrawable);
  }

  @Override
  @NonNull
  public GlideRequestOptions lock() {
    // Freezes these options, so later setters throw unless autoClone is enabled.
    return (GlideRequestOptions) super.lock();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions onlyRetrieveFromCache(boolean isMemoryCacheable) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(isMemoryCacheable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalCenterCrop() {
    // The optional variants apply the transformation only to resource types that support it and
    // skip the rest instead of failing the load.
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions disallowHardwareConfig() {
    // Stops Glide from decoding into hardware bitmaps, whose pixels cannot be read or drawn on in
    // software.
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions optionalTransform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.encodeFormat(format);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
    return (GlideRequestOptions) super.encodeQuality(quality);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions error(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.error(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions error(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.error(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions fallback(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.fallback(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions fallback(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.fallback(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions override(int overrideWidth, int overrideHeight) {
    // Width and height are in pixels and replace the size Glide would otherwise take from the
    // target view.
    return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions override(int overrideSize) {
    return (GlideRequestOptions) super.override(overrideSize);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions format(@NonNull DecodeFormat format) {
    return (GlideRequestOptions) super.format(format);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions frame(@IntRange(from = 0) long value) {
    // Instance form of frameOf: picks the video frame at the given time in microseconds.
    return (GlideRequestOptions) super.frame(value);
  }

}
