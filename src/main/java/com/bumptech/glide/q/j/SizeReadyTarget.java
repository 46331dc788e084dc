package com.bumptech.glide.q.j;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.*;
import com.bumptech.glide.util.Util;

/**
 * Target that always reports the fixed size given at construction. getRequest and setRequest only
 * store the request, and the lifecycle and load hooks do nothing unless a subclass overrides them.
 */
public abstract class SizeReadyTarget<T> implements Target<T> {
    private final int width;
    private final int height;
    private Request request;

    public SizeReadyTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Bad sizes are rejected here, so getSize can never fail later. The message lists what is
     * accepted: both above 0, or Target#SIZE_ORIGINAL.
     */
    public SizeReadyTarget(int width, int height) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given" + " width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public final Request getRequest() {
        return this.request;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Answers at once on the caller's thread, which leaves removeCallback nothing to cancel.
        cb.onSizeReady(this.width, this.height);
    }

    @Override
    public final void removeCallback(SizeReadyCallback cb) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
