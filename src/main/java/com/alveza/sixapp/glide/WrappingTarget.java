/*
 * Glide Target that forwards every callback to another target. Subclasses can override one
 * callback, do their own work and call super to keep the wrapped target in step. Each forward is
 * skipped when the wrapped target is null, so a null target turns every forward into a no-op.
 */
package com.alveza.sixapp.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public class WrappingTarget<Z> implements Target<Z> {
    protected final Target<Z> target;


    public WrappingTarget(Target<Z> target) {
        this.target = target;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // With a null target the callback is not invoked here at all.
        if(target != null) target.getSize(cb);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if(target != null) target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if(target != null) target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        if(target != null) target.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if(target != null) target.onLoadCleared(placeholder);
    }

    /**
     * The request is kept here as well, so getRequest returns it even when there is no wrapped target.
     */
    private Request request;
    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(Request request) {
        // Stored locally before forwarding, so getRequest answers from this field rather than from
        // the wrapped target.
        this.request = request;
        if(target != null) target.setRequest(request);
    }

    /**
     * Lifecycle callbacks are forwarded unchanged under the same null check.
     */
    @Override
    public void onStart() {
        if(target != null) target.onStart();
    }

    @Override
    public void onStop() {
        if(target != null) target.onStop();
    }

    @Override
    public void onDestroy() {
        if(target != null) target.onDestroy();
    }


}
