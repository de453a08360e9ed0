package uk.co.senab.photoview.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c.d0_2;
import c.j_2;
import c.l0_2;
import c.n0_2;
import c.r0_2;
import c.u_2;
import c.v_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Extension of {@link RequestBuilder} whose chained option methods return
 * {@code GlideRequest}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {
    /**
     * Copies the state of another builder into a request that yields transcodeClass instead. h1
     * uses it to turn this builder into one that yields a File.
     */
    GlideRequest(@l0_2 Class<TranscodeType> transcodeClass,
                 @l0_2 RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Fresh builder bound to one request manager. GlideRequests.as creates its requests through
     * this constructor, so chains started there begin as GlideRequest.
     */
    GlideRequest(@l0_2 Glide glide,
                 @l0_2 RequestManager requestManager,
                 @l0_2 Class<TranscodeType> transcodeClass,
                 @l0_2 Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override below only narrows the return type so chained calls keep GlideRequest. The
     * cast checks the class at run time but not the type argument. It holds only while the
     * superclass method hands back a GlideRequest; a plain RequestBuilder there would throw
     * ClassCastException.
     */
    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> q0() {
        return (GlideRequest<TranscodeType>) super.q0();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> r0() {
        return (GlideRequest<TranscodeType>) super.r0();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> t0(@l0_2 Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.t0(transformation);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public <Y> GlideRequest<TranscodeType> v0(@l0_2 Class<Y> resourceClass,
                                              @l0_2 Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.v0(resourceClass, transformation);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> w0(int value) {
        return (GlideRequest<TranscodeType>) super.w0(value);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> y0(@u_2 int resourceId) {
        return (GlideRequest<TranscodeType>) super.y0(resourceId);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> z0(@n0_2 Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.z0(drawable);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> priority(@l0_2 Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public <Y> GlideRequest<TranscodeType> set(@l0_2 Option<Y> option, @l0_2 Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> signature(@l0_2 Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    /**
     * The parameter annotation declares 0.0 to 1.0 as the accepted range, and nothing in this
     * override enforces it; out-of-range values reach the superclass unchanged.
     */
    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> I0(
            @v_2(from = 0.0,to = 1.0)  float value) {
        return (GlideRequest<TranscodeType>) super.I0(value);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> J0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.J0(flag);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> V0(@n0_2 RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.V0(listener);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> theme(@n0_2 Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * Returning GlideRequest here is what lets h1 chain apply without a further cast.
     */
    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> apply(@l0_2 BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @l0_2
    @Override
    @j_2
    @Deprecated
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> I1(float value) {
        return (GlideRequest<TranscodeType>) super.I1(value);
    }

    @l0_2
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> k() {
        return (GlideRequest<TranscodeType>) super.k();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> J1(@n0_2 RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.J1(builder);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> m() {
        return (GlideRequest<TranscodeType>) super.m();
    }

    /**
     * List form of the varargs overload below; passing a list avoids creating a generic array at
     * the call site.
     */
    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> thumbnail(
            @n0_2 List<RequestBuilder<TranscodeType>> thumbnails) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> o() {
        return (GlideRequest<TranscodeType>) super.o();
    }

    @SafeVarargs
    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public final GlideRequest<TranscodeType> thumbnail(
            @n0_2 RequestBuilder<TranscodeType>... thumbnails) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> p() {
        return (GlideRequest<TranscodeType>) super.p();
    }

    /**
     * The parameter annotation declares a lower bound of 0, so negative values fall outside the
     * declared contract; no check is made here.
     */
    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> L0(
            @d0_2(from = 0)  int value) {
        return (GlideRequest<TranscodeType>) super.L0(value);
    }

    /**
     * The covariant return type lets a copy keep chaining option methods as GlideRequest without a
     * cast at the call site.
     */
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> M0(@l0_2 Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.M0(transformation);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> decode(@l0_2 Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public <Y> GlideRequest<TranscodeType> P0(@l0_2 Class<Y> resourceClass,
                                              @l0_2 Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.P0(resourceClass, transformation);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> s() {
        return (GlideRequest<TranscodeType>) super.s();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> R0(
            @l0_2 Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.R0(transformations);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> diskCacheStrategy(@l0_2 DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @l0_2
    @Override
    @j_2
    @Deprecated
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> S0(
            @l0_2 Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.S0(transformations);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> u() {
        return (GlideRequest<TranscodeType>) super.u();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> transition(
            @l0_2 TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> v() {
        return (GlideRequest<TranscodeType>) super.v();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> T0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.T0(flag);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> downsample(@l0_2 DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> U0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.U0(flag);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> encodeFormat(@l0_2 Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    /**
     * The parameter annotation declares 0 to 100 inclusive as the accepted range. Values outside
     * it are passed to the superclass as they are.
     */
    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> y(
            @d0_2(from = 0,to = 100)  int value) {
        return (GlideRequest<TranscodeType>) super.y(value);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> z(@u_2 int resourceId) {
        return (GlideRequest<TranscodeType>) super.z(resourceId);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> A(@n0_2 Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.A(drawable);
    }

    @l0_2
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> f1(@n0_2 RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.f1(builder);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> g1(Object model) {
        return (GlideRequest<TranscodeType>) super.g1(model);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> B(@u_2 int resourceId) {
        return (GlideRequest<TranscodeType>) super.B(resourceId);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> C(@n0_2 Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.C(drawable);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> D() {
        return (GlideRequest<TranscodeType>) super.D();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> format(@l0_2 DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    /**
     * Declared non-negative by its annotation; a long is taken, so large values are not truncated
     * before reaching the superclass.
     */
    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> frame(@d0_2(from = 0) long frame) {
        return (GlideRequest<TranscodeType>) super.frame(frame);
    }

    /**
     * Builds a new request over File rather than casting, because the result type differs from
     * TranscodeType. The copy takes this builder's state first, then DOWNLOAD_ONLY_OPTIONS are
     * applied on top of it. The order matters: applying the options before copying would leave
     * them out of the new request.
     */
    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    protected GlideRequest<File> h1() {
        return new GlideRequest<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> r1(
            @n0_2 RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.r1(listener);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> load(@n0_2 Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> e(@n0_2 Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.e(drawable);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> load(@n0_2 Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> load(@n0_2 File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> load(@n0_2 @r0_2 @u_2 Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> g(@n0_2 Object model) {
        return (GlideRequest<TranscodeType>) super.g(model);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> load(@n0_2 String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @j_2
    @Deprecated
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> load(@n0_2 URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> load(@n0_2 byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @l0_2
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> m0() {
        return (GlideRequest<TranscodeType>) super.m0();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> n0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.n0(flag);
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> o0() {
        return (GlideRequest<TranscodeType>) super.o0();
    }

    @l0_2
    @Override
    @j_2
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> p0() {
        return (GlideRequest<TranscodeType>) super.p0();
    }
}
