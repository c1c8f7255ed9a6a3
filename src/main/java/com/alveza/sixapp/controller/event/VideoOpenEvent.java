/*
 * Delivers the video info for a video to open.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.VideoInfo;

public class VideoOpenEvent {
	public VideoInfo videoInfo;
}
