package com.alveza.sixapp.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;

/**
 * A [Target] for monitoring progress of an image being downloaded by Glide.
 *
 * @param <T> The type of the model that will be loaded
 * @param <Z> The class of the resource that will be loaded
 */
public abstract class ProgressTarget<T, Z> extends WrappingTarget<Z> implements OkHttpProgressGlideModule.UIProgressListener{
    /**
     * The model to be loaded
     */
    private T model;

    /**
     * @param model  The model to be loaded by Glide
     * @param target The target to wrap
     */
    public ProgressTarget(T model, Target<Z> target) {
        // Counts download progress for `model`. The listener is keyed by modelToKey(model).
        super(target);
        this.model = model;
    }

    public final T getModel() {
        return model;
    }

    /**
     * The request tied to this target is cleared before the model is replaced.
     */
    public final void setModel(T model) {
        // Clear the old target first
        Glide.clear(this);
        this.model = model;
    }

    /**
     * Returns the key used to track the progress of the given model.
     *
     * @param model The model to calculate the key for
     */


    protected String modelToKey(T model) {
        // Registering and unregistering must yield the same key, so this must be stable for a
        // given model. A null model gives "null".
        return String.valueOf(model);
    }

    @Override
    public float getProgressGranularity() { return 1f; }

    /**
     * Registers this target under the current model's key.
     */
    private void startListening() {
        OkHttpProgressGlideModule.registerListener(modelToKey(model), this);
        tracking = false;
    }
    /**
     * The key is computed before the model is nulled. Reversing these lines would unregister the
     * "null" key and leave the real listener registered. After this, getModel() returns null until
     * setModel is called.
     */
    private void stopListening() {
        tracking = true;

        //Stop listening to the progress of the model
        OkHttpProgressGlideModule.unregisterListener(modelToKey(model));
        model = null;
    }

    private boolean tracking = true;
    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        startListening();
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        // Unregisters before the wrapped target gets the result. The failure path and onLoadCleared follow the
        // same order.
        stopListening();
        super.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        stopListening();
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        stopListening();
        super.onLoadCleared(placeholder);
    }
}
