/*
 * Detects new screenshots by watching the internal and external image tables of the media store
 * and checking the newest row against time, size and path keyword rules. A factory that must run
 * on the main thread builds the manager and caches the real screen size once per process.
 * startListen registers two observers whose callbacks arrive on the main looper; each change runs
 * a background query for the newest image added within about ten seconds of now. The result goes
 * through isScreenShot, then through a short list of handled paths, before the listener is called
 * on that background thread. stopListen unregisters the observers and clears that list, so
 * listening can start again.
 */
package com.alveza.sixapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import bolts.Task;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.bean.Permissions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotListenManager
{
	private static final String TAG = "ScreenShotListenManager";
	/**
	 * Declared but not used by any query here; only PROJECTION_WITH_SIZE is passed to the
	 * resolver.
	 */
	private static final String[] PROJECTION_BASIC = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
	private static final String[] PROJECTION_WITH_SIZE = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT};
	/**
	 * screenshot keyword
	 */
	private static final String[] SCREENSHOT_KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "Screenshot", "Screenshots"};
	// 记录处理过的截屏图片，防止重复
	private List<String> handledPaths = new ArrayList<>();
	/**
	 * Bound to the main looper, so observer onChange callbacks are delivered on the main thread no
	 * matter which thread registered them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long mStartListenTime;
	private Context context;
	private OnScreenShotListener onScreenShotListener;
	/**
	 * Shared by all instances and filled by the first constructor; while it stays null,
	 * isScreenShot skips its size check.
	 */
	private static Point sScreenRealSize;
	private MediaContentObserver mInternalObserver;
	private MediaContentObserver mExternalObserver;
	/**
	 * Set by each MediaContentObserver constructor, so after startListen it holds
	 * EXTERNAL_CONTENT_URI, the second observer built; checkRecentMedia queries this value.
	 */
	private Uri mediaUri;

	private ScreenShotListenManager(Context context)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("The context must not be null.");
		}
		this.context = context;
		if (sScreenRealSize == null)
		{
			sScreenRealSize = getScreenRealSize();
			if (sScreenRealSize != null)
			{
				LogUtil.d(TAG, "Screen Real Size: " + sScreenRealSize.x + " * " + sScreenRealSize.y);
			} else
			{
				LogUtil.w(TAG, "Get screen real size failed.");
			}
		}
	}

	private static void checkMainThread()
	{
		// Index 3 of the trace is the caller of the public method that called this check: 0 is
		// getStackTrace, 1 is checkMainThread and 2 is that public method.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String caller = null;
			if (trace.length >= 4)
			{
				caller = trace[3].toString();
			}
			throw new IllegalStateException("Call the method must be in main thread: " + caller);
		}
	}

	private Point getScreenRealSize()
	{
		Point screenSize = null;
		try
		{
			screenSize = new Point();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = windowManager.getDefaultDisplay();
			// getRealSize exists from API 17 and includes system decor. Older devices try the
			// getRawWidth and getRawHeight methods by reflection, then fall back to getWidth and
			// getHeight.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				d.getRealSize(screenSize);
			} else
			{
				try
				{
					Method mGetRawW = Display.class.getMethod("getRawWidth");
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					screenSize.set((Integer) mGetRawW.invoke(d), (Integer) mGetRawH.invoke(d));
				} catch (Exception e)
				{
					screenSize.set(d.getWidth(), d.getHeight());
					e.printStackTrace();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return screenSize;
	}

	public void setMediaUri(Uri uri)
	{
		mediaUri = uri;
	}

	public void startListen()
	{
		checkMainThread();

		// Registering a second time would attach duplicate observers, so a repeated call is
		// ignored until stopListen clears both fields.
		if (mInternalObserver != null || mExternalObserver != null)
		{
			LogUtil.w(TAG, "startListen ignored: already listening");
			return;
		}

		// Gives each listening session an empty duplicate list, so a path reported in an earlier
		// session can be reported again.
		handledPaths = new ArrayList<>();
		mStartListenTime = System.currentTimeMillis();
		LogUtil.w(TAG, "startListen mStartListenTime" + mStartListenTime);
		mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
		mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

		// On Android Q and later, notifyForDescendants is true, so changes reported on item URIs
		// under the table also reach the observer.
		context.getContentResolver().registerContentObserver(
				MediaStore.Images.Media.INTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, mInternalObserver);
		context.getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, mExternalObserver);
	}

	public void stopListen()
	{
		checkMainThread();

		// Each unregister is wrapped on its own, so a failure on the first observer does not keep
		// the second registered. Both fields end null, so startListen will register again later.
		if (mInternalObserver != null)
		{
			try
			{
				context.getContentResolver().unregisterContentObserver(mInternalObserver);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			mInternalObserver = null;
		}
		if (mExternalObserver != null)
		{
			try
			{
				context.getContentResolver().unregisterContentObserver(mExternalObserver);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			mExternalObserver = null;
		}
		mStartListenTime = 0;
		handledPaths = new ArrayList<>();
	}

	private Point getImageSize(String imagePath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the image header. The returned Point carries the decoded bounds, which are -1
		// if the file cannot be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		return new Point(options.outWidth, options.outHeight);
	}

	public Uri getMediaUri()
	{
		return mediaUri;
	}

	public static ScreenShotListenManager create(Context context)
	{
		// Enforces main-thread creation, which also means the no-argument Handler in
		// ScreenShotManager is built on the main looper.
		checkMainThread();
		return new ScreenShotListenManager(context);
	}

	/**
	 * MediaContentObserver
	 */
	private class MediaContentObserver extends ContentObserver
	{
		private final Uri mediaUri;

		public MediaContentObserver(Uri uri, Handler handler)
		{
			super(handler);
			mediaUri = uri;
			setMediaUri(uri);
		}

		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			// Only checks the permission with request code 108 for the current activity, without
			// asking for it. With no grant the change is ignored.
			boolean canReadAll = Permissions.checkPermission(AppManager.getInstance().getCurrentActivity(), 108, false);
			if (canReadAll)
			{
				queryRecentScreenShot(mediaUri);
			}
		}
	}

	private void handleNewImage(final String imagePath, final long dateAdded, int width, int height)
	{
		if (isScreenShot(imagePath, dateAdded, width, height))
		{
			LogUtil.d(TAG, "ScreenShot: path = " + imagePath + "; size = " + width + " * " + height
					+ "; date = " + dateAdded);
			// The listener is invoked on the background task thread. The duplicate check runs only
			// for a path that passed isScreenShot and only when a listener is set.
			if (null != onScreenShotListener && !isDuplicatePath(imagePath))
			{
				onScreenShotListener.onScreenShot(imagePath);
			}
		} else
		{
			// 如果在观察区间媒体数据库有数据改变，又不符合截屏规则，则输出到 log
			LogUtil.w(TAG, "Media content changed, but not screenshot: path = " + imagePath
					+ "; size = " + width + " * " + height + "; date = " + dateAdded);
		}
	}

	/**
	 * 获取媒体种最新的一条图片
	 */
	private void queryRecentScreenShot(Uri uri)
	{
		// The query and file decoding run off the main thread; the task always yields null and
		// catches every exception, so failures are only printed.
		Task.callInBackground(() -> {
			Cursor cursor = null;
			try
			{
				//最近20秒截图
				long currentTimeSecond = (System.currentTimeMillis()) / 1000;
				// DATE_ADDED is in seconds, and both bounds are strict. For example, at now = 1000
				// s, rows with DATE_ADDED from 991 to 1009 match.
				String selection = MediaStore.Images.Media.DATE_ADDED + ">" + (currentTimeSecond - 10) + " and " + MediaStore.Images.Media.DATE_ADDED + "<" + (currentTimeSecond + 10);
				// On Android R and later, sorting and the limit go through query arguments;
				// direction 1 is descending, so the single row is the newest. Older releases
				// append "desc limit 1" to the sort order string.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
				{
					Bundle queryArgs = new Bundle();
					queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
					String[] columns = {MediaStore.Images.Media.DATE_ADDED};
					queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, columns);
					queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, 1);
					queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
					CancellationSignal cancellationSignal = new CancellationSignal();
					cursor = context.getContentResolver().query(uri, PROJECTION_WITH_SIZE, queryArgs, cancellationSignal);
				} else
				{
					cursor = context.getContentResolver().query(uri, PROJECTION_WITH_SIZE, selection, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
				}

				if (cursor == null)
				{
					LogUtil.e(TAG, "Deviant LogUtilic.");
					return null;
				}
				if (!cursor.moveToFirst())
				{
					LogUtil.d(TAG, "Cursor no data.");
					return null;
				}
				int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				int dateAddedColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
				int widthIndex = -1;
				int heightIndex = -1;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
					heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
				}
				String data = cursor.getString(dataColumnIndex);
				long dateAdded = cursor.getLong(dateAddedColumnIndex);
				int width = 0, height = 0;

				// When the width or height column is absent, the size is read from the file header
				// instead; that needs a readable DATA path.
				if (widthIndex >= 0 && heightIndex >= 0)
				{
					width = cursor.getInt(widthIndex);
					height = cursor.getInt(heightIndex);
				} else
				{
					Point size = getImageSize(data);
					width = size.x;
					height = size.y;
				}
				handleNewImage(data, dateAdded, width, height);
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}
			}
			return null;
		});
	}
	/**
	 * Runs the same newest-image query on demand, against the URI stored in mediaUri.
	 */
	public void checkRecentMedia(){
		queryRecentScreenShot(mediaUri);
	}
	/**
	 * 判断是否是符合的截屏：时间、尺寸、关键字
	 */
	private boolean isScreenShot(String imagePath, long dateAdded, int width, int height)
	{
		// The window here is ±20000 seconds around now, in the same seconds unit as DATE_ADDED.
		long currentTime = System.currentTimeMillis() / 1000;
		long startTime = currentTime - 20000;
		long endTime = currentTime + 20000;
		if (dateAdded < startTime || dateAdded > endTime)
		{
			LogUtil.w(TAG, "dateTaken =" + dateAdded + "; startTime = " + String.valueOf(startTime) + "; endTime = " + String.valueOf(endTime));
			return false;
		}
		// The image must fit within the screen in either orientation. On a 1080×2400 screen,
		// 2400×1080 passes through the second clause, while 1440×2560 fails both.
		if (sScreenRealSize != null && !((width <= sScreenRealSize.x
				&& height <= sScreenRealSize.y) || (height <= sScreenRealSize.x
				&& width <= sScreenRealSize.y)))
		{
			return false;
		}
		if (TextUtils.isEmpty(imagePath))
		{
			return false;
		}
		// Only the path is lowercased, so it is compared against the keyword list as written.
		String imagePathLowerCase = imagePath.toLowerCase();
		for (String keyWork : SCREENSHOT_KEYWORDS)
		{
			if (imagePathLowerCase.contains(keyWork))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Synchronized because background query tasks can overlap. At 20 stored paths the oldest five
	 * are dropped before adding, leaving 16 paths.
	 */
	private synchronized boolean isDuplicatePath(String path)
	{
		if (handledPaths.contains(path))
		{
			return true;
		}
		if (handledPaths.size() >= 20)
		{
			handledPaths.subList(0, 5).clear();
		}
		handledPaths.add(path);
		return false;
	}

	public void setOnScreenShotListener(OnScreenShotListener listener)
	{
		onScreenShotListener = listener;
	}

	/**
	 * ScreenShotListener
	 */
	public interface OnScreenShotListener
	{
		void onScreenShot(String imagePath);
	}
}
