package uk.co.senab.photoview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c.j_2;
import c.l0_2;
import c.n0_2;
import c.r0_2;
import c.u_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager whose typed entry points return GlideRequest, so every chain started here keeps
 * the narrowed option methods.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@l0_2 Glide glide, @l0_2 Lifecycle lifecycle,
                         @l0_2 RequestManagerTreeNode treeNode,
                         @l0_2 Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options of any other type are wrapped in a fresh GlideRequestOptions with the given options
     * applied. super.P therefore only ever receives a GlideRequestOptions, and an instance already
     * of that type passes through unchanged.
     */
    @Override
    protected void P(@l0_2 RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.P(toSet);
        } else {
            super.P(new GlideRequestOptions().apply(toSet));
        }
    }

    @l0_2
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    @l0_2
    @Override
    public synchronized GlideRequests k(
            @l0_2 RequestOptions requestOptions) {
        return (GlideRequests) super.k(requestOptions);
    }

    /**
     * Builds the request directly instead of casting, so any type asked for through as yields a
     * GlideRequest.
     */
    @l0_2
    @Override
    @j_2
    public <ResourceType> GlideRequest<ResourceType> as(
            @l0_2 Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * The casts in the overrides below hold only if the superclass returns the object built by as.
     * Any other RequestBuilder there would throw ClassCastException.
     */
    @l0_2
    @Override
    @j_2
    public GlideRequest<Bitmap> m() {
        return (GlideRequest<Bitmap>) super.m();
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<Drawable> n() {
        return (GlideRequest<Drawable>) super.n();
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<File> o() {
        return (GlideRequest<File>) super.o();
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<GifDrawable> p() {
        return (GlideRequest<GifDrawable>) super.p();
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<File> s(@n0_2 Object model) {
        return (GlideRequest<File>) super.s(model);
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<File> t() {
        return (GlideRequest<File>) super.t();
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<Drawable> load(@n0_2 Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<Drawable> load(@n0_2 Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<Drawable> load(@n0_2 Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<Drawable> load(@n0_2 File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<Drawable> load(
            @u_2 @r0_2 @n0_2 Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<Drawable> g(@n0_2 Object model) {
        return (GlideRequest<Drawable>) super.g(model);
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<Drawable> load(@n0_2 String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    @j_2
    @Deprecated
    public GlideRequest<Drawable> load(@n0_2 URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @l0_2
    @Override
    @j_2
    public GlideRequest<Drawable> load(@n0_2 byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @l0_2
    @Override
    public synchronized GlideRequests N(
            @l0_2 RequestOptions requestOptions) {
        return (GlideRequests) super.N(requestOptions);
    }
}
