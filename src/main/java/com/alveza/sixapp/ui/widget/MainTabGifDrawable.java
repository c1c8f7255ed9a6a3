/*
 * A GIF drawable that keeps its encoded bytes, so copyDrawable can decode a separate GifDrawable
 * with its own playback from the same data.
 */
package com.alveza.sixapp.ui.widget;

import androidx.annotation.NonNull;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class MainTabGifDrawable extends GifDrawable {
	public byte[] imageBytes;

	public MainTabGifDrawable(@NonNull byte[] bytes) throws IOException {
		super(bytes);
		// Holds the caller's array itself, so changes to that array reach later copies.
		imageBytes = bytes;
	}

	public GifDrawable copyDrawable() throws IOException {
		return new GifDrawable(imageBytes);
	}
}
