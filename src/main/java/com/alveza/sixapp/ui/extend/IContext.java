package com.alveza.sixapp.ui.extend;

import com.alveza.sixapp.XRKApplicationLike;

/**
 * Gives access to the application-like object through this interface alone.
 */
public interface IContext {
    public XRKApplicationLike getApplicationLike();
}
