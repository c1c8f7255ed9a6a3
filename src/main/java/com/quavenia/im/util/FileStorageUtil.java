/*
 * Builds and creates per-account media directories under the app's external files directory, laid
 * out as root/appKey/imUserId/ with image, voice, video and file subfolders and a thumbnail folder
 * inside image and inside video. One shared instance is set up by init, which must run before any
 * getter. Until then, or when init gets a null context, every getter returns null.
 */
package com.quavenia.im.util;

import android.content.Context;

import java.io.File;

public class FileStorageUtil {
	public static final String IMAGE = "image";
	public static final String VOICE = "voice";
	public static final String VIDEO = "video";
	public static final String FILE = "file";
	public static final String THUMBNAIL = "thumbnail";
	private final static String SEPARATOR = "/";				// 目录分隔符
	private File voiceDir = null;
	private File imageDir = null;
	private File videoDir = null;
	private File fileDir = null;
	private File tempDir = null;
	private File imageThumbnailDir = null;
	private File videoThumbnailDir = null;
	/**
	 * Static and assigned only in init, so the create methods build paths from the root the last
	 * init call set; init must set it before calling them.
	 */
	private static String rootPath = null;

	/**
	 * The path ends with a separator; for root /r/, appKey k and user u it is /r/k/u/file/.
	 */
	private File createFileDir(Context context, String appKey, String imUserId) {
		StringBuilder builder = new StringBuilder();
		builder.append(rootPath);
		builder.append(appKey);
		builder.append(SEPARATOR);
		builder.append(imUserId);
		builder.append(SEPARATOR);
		builder.append(FILE);
		builder.append(SEPARATOR);
		return new File(builder.toString());
	}
	private File createImageDir(Context context, String appKey, String imUserId) {
		StringBuilder builder = new StringBuilder();
		builder.append(rootPath);
		builder.append(appKey);
		builder.append(SEPARATOR);
		builder.append(imUserId);
		builder.append(SEPARATOR);
		builder.append(IMAGE);
		builder.append(SEPARATOR);
		return new File(builder.toString());
	}
	private File createVideoDir(Context context, String appKey, String imUserId) {
		StringBuilder builder = new StringBuilder();
		builder.append(rootPath);
		builder.append(appKey);
		builder.append(SEPARATOR);
		builder.append(imUserId);
		builder.append(SEPARATOR);
		builder.append(VIDEO);
		builder.append(SEPARATOR);
		return new File(builder.toString());
	}
	private File createVoiceDir(Context context, String appKey, String imUserId) {
		StringBuilder builder = new StringBuilder();
		builder.append(rootPath);
		builder.append(appKey);
		builder.append(SEPARATOR);
		builder.append(imUserId);
		builder.append(SEPARATOR);
		builder.append(VOICE);
		builder.append(SEPARATOR);
		return new File(builder.toString());
	}
	/**
	 * Reads imageDir, so it must run after init assigns imageDir; with imageDir /r/k/u/image/ it
	 * yields a thumbnail folder inside it.
	 */
	private File createImageThumbnailDir() {
		return new File(imageDir,THUMBNAIL + SEPARATOR);
	}
	/**
	 * Like createImageThumbnailDir but relative to videoDir, so init calls it only after videoDir
	 * is set.
	 */
	private File createVideoThumbnailDir() {
		return new File(videoDir,THUMBNAIL + SEPARATOR);
	}
	

	private static FileStorageUtil instance;

	public static FileStorageUtil getInstance() {
		if (instance == null) {
			instance = new FileStorageUtil();
		}
		return instance;
	}

	/**
	 * 初始化相关目录
     */
	public void init(Context context,String appKey,String imUserId) {
		if (context == null) {
			return;
		}
		// getExternalFilesDir("") gives the app-specific external files directory; the trailing
		// separator lets the create methods append appKey directly.
		rootPath = context.getExternalFilesDir("").getAbsolutePath() + SEPARATOR;
		//image dir
		imageDir = createImageDir(context,appKey,imUserId);
		if (!imageDir.exists()) {
			// mkdirs also creates missing parents, so this first call creates the appKey and
			// imUserId folders too.
			imageDir.mkdirs();
		}
		//image thumb dir
		imageThumbnailDir = createImageThumbnailDir();
		if (!imageThumbnailDir.exists()) {
			imageThumbnailDir.mkdirs();
		}
		//audio dir
		voiceDir = createVoiceDir(context, appKey, imUserId);
		if(!voiceDir.exists()){
			voiceDir.mkdirs();
		}
		//video dir
		videoDir = createVideoDir(context, appKey, imUserId);
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
		//video thumb dir
		videoThumbnailDir = createVideoThumbnailDir();
		if (!videoThumbnailDir.exists()) {
			videoThumbnailDir.mkdirs();
		}
		//file dir
		fileDir = createFileDir(context, appKey, imUserId);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
	}


	/**
	 * 语音文件目录
     */
	public File getVoiceDir() {
		return voiceDir;
	}

	/**
	 * 图片缩略图目录
     */
	public File getImageThumbnailDir() {
		return imageThumbnailDir;
	}

	/**
	 * 文件存储目录
     */
	public File getFileDir() {
		return fileDir;
	}

	/**
	 * 视频存储目录
     */
	public File getVideoDir() {
		return videoDir;
	}

	/**
	 * 视频缩略图目录
     */
	public File getVideoThumbnailDir() {
		return videoThumbnailDir;
	}

	/**
	 * 图片存储目录
     */
	public File getImageDir() {
		return imageDir;
	}
}
