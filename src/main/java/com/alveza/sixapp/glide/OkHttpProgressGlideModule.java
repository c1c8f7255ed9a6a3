/*
 * Glide application module that turns off manifest parsing and overrides nothing else.
 */
package com.alveza.sixapp.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class OkHttpProgressGlideModule extends AppGlideModule {
  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }
}
