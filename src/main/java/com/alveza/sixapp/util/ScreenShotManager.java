/*
 * Shows a timed popup when the user takes a screenshot, and offers image picking and permission
 * handling around it. A single instance picks its detector by API level. From API 34 on it
 * registers a ScreenCaptureCompat callback for one activity, with no image path. Below that it
 * uses ScreenShotListenManager, asking once for the permission with request code 108. The activity
 * field records the listening activity, so only a matching stopListening call tears down.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.MediaPickerCompat;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.ui.dialog.PhotoEditDialog;
import com.alveza.sixapp.ui.dialog.ScreenShotPopupWindow;

import java.util.List;

public class ScreenShotManager
{
	private static final String TAG = "ScreenShotManager";
	private Activity activity;

	private ScreenShotListenManager listenManager;
	private Handler handler;
	private ScreenShotPopupWindow popupWindow;
	private Runnable hideRunnable;
	private ScreenCaptureCompat screenCaptureCompat;
	private static ScreenShotManager instance;

	private ScreenShotManager()
	{
		// The no-argument Handler takes the current thread's looper; create() below enforces the
		// main thread, so hide runnables run there.
		handler = new Handler();
		listenManager = ScreenShotListenManager.create(XRKApplicationLike.getInstance());
		// The listener fires on a background thread, so the popup is posted to the UI thread; a
		// missing or finishing activity drops the event.
		listenManager.setOnScreenShotListener(s -> {
			if (getCurrentActivity() == null || getCurrentActivity().isFinishing())
			{
				return;
			}
			TaskExecutor.runTaskOnUiThread(() -> {
				showPopup(s);
			});
		});
	}

	private void showPopup(String imagePath)
	{
		if (getCurrentActivity() == null)
		{
			return;
		}
		// A pending auto-hide is cancelled first so that each new screenshot restarts the
		// five-second timer, not the earlier one.
		if (hideRunnable != null && handler != null)
		{
			handler.removeCallbacks(hideRunnable);
		}
		if (popupWindow == null)
		{
			popupWindow = new ScreenShotPopupWindow(getCurrentActivity());
			// Clears the field when the popup is dismissed by any path, so the next screenshot
			// builds a fresh window for the then-current activity.
			popupWindow.setDismissListener(() -> popupWindow = null);
		}
		if (popupWindow != null)
		{
			popupWindow.show(imagePath);
			LogUtil.e("ScreenShotManager", "isShow");
		}
		hideRunnable = () -> {
			dismissPopup();
		};
		handler.postDelayed(hideRunnable, 5000);
	}

	private Activity getCurrentActivity()
	{
		return AppManager.getInstance().getCurrentActivity();
	}

	public static synchronized ScreenShotManager getInstance()
	{
		if (instance == null)
		{
			instance = new ScreenShotManager();
		}
		return instance;
	}

	public void dismissPopup()
	{
		if (popupWindow != null)
		{
			popupWindow.dismissWindow(true);
			popupWindow = null;
			LogUtil.e(TAG, "isDismiss");
		}
	}

	public void stopListening(Activity activity)
	{
		if (Build.VERSION.SDK_INT >= 34)
		{
			// Teardown happens only for the activity recorded by startListening; a call from any
			// other activity leaves the registration in place.
			if (this.activity == activity)
			{
				if (screenCaptureCompat != null)
				{
					screenCaptureCompat.unregisterCallback();
				}
				this.activity = null;
				LogUtil.e(TAG, "unregisterScreenCaptureCallback");
			}
		} else
		{
			if (this.activity == activity)
			{
				if (listenManager != null)
				{
					listenManager.stopListen();
					this.activity = null;
					LogUtil.e(TAG, "stopListen legacy screenshot listener");
				}
			}
		}
	}


	public void startListening(Activity activity)
	{
		if (activity == null)
		{
			return;
		}
		this.activity = activity;
		if (Build.VERSION.SDK_INT >= 34)
		{
			if (screenCaptureCompat == null)
			{
				screenCaptureCompat = new ScreenCaptureCompat();
			}
			// The capture callback supplies no file path, so the popup is shown with a null path.
			screenCaptureCompat.registerCallback(activity, () -> showPopup((String) null));
			LogUtil.e(TAG, "registerScreenCaptureCallback: ");
		} else
		{
			if (listenManager != null)
			{
				boolean hasPermission = Permissions.checkPermission(activity, 108, false);
				// The permission prompt is shown at most once per install; the preference flag is
				// set before requesting. Listening starts either way, and onChange skips queries
				// until the permission is granted.
				boolean hasAsked = PreferenceManager.getBooleanData("pref_screenshot_permission_asked", false);
				if (!hasPermission && !hasAsked)
				{
					PreferenceManager.setData("pref_screenshot_permission_asked", true);
					Permissions.checkPermission(activity, 108, true);
				}
				listenManager.startListen();
				LogUtil.e(TAG, "startListen legacy screenshot listener");
			}
		}
	}

	public void openImagePicker(Activity activity)
	{
		if (activity == null || activity.isFinishing())
		{
			return;
		}
		MediaPickerCompat.pickImage(activity, 26);
	}

	public void handlePickResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		// Only handles results for request code 26 from openImagePicker that succeeded and carry
		// data.
		if (requestCode != 26 || activity == null || resultCode != Activity.RESULT_OK || data == null)
		{
			return;
		}
		List<Uri> uris = MediaPickerCompat.readResultUris(data);
		if (uris.isEmpty())
		{
			return;
		}
		// Only the first picked image is used; it is copied into the cache under the given name
		// before the edit dialog opens on that path.
		String path = MediaPickerCompat.copyUriToCachePath(activity, uris.get(0), "screenshot_pick");
		if (StringUtils.isNotEmpty(path))
		{
			new PhotoEditDialog(activity, path).show();
		}
	}
	public void onPermissionResult(int requestCode, String[] permissions, int[] grants)
	{
		if (requestCode != 108 || grants.length <= 0)
		{
			return;
		}
		// Every entry in grants must be granted. A screenshot taken before the grant may then be
		// found by a fresh query of the recent media.
		boolean granted = true;
		for (int i = 0; i < grants.length; i++)
		{
			granted = granted && grants[i] == PackageManager.PERMISSION_GRANTED;
		}
		if (granted && listenManager != null)
		{
			listenManager.checkRecentMedia();
		}
	}
}
