/*
 * Runs a job on a new thread while a non-cancelable, indeterminate progress dialog is shown over a
 * monitored activity. BackgroundJob ties the dialog to that activity's lifecycle: it hides the
 * dialog on stop, shows it again on start, and dismisses it on destroy. When the job ends, whether
 * normally or by throwing, dismissal is posted to the given handler, which is the route back to
 * the thread that owns the dialog. The file also maps display rotation to degrees and closes
 * streams while ignoring errors.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.Surface;

import com.alveza.sixapp.ui.widget.CropImageView.MonitoredActivity;

import java.io.Closeable;

public class CropImageUtil {
	public static void runWithProgress(MonitoredActivity activity,
			String title, String message, Runnable job, Handler handler) {
		ProgressDialog dialog = ProgressDialog.show(activity, title, message,
				true, false);
		new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
	}

	/**
	 * Converts the Surface rotation constant to degrees. Any other value gives 0.
	 */
	public static int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		}
		return 0;
	}

	/**
	 * Swallows every Throwable from close, including Errors.
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable t) {
			// do nothing
		}
	}

	/**
	 * Registers itself as a lifecycle listener in its constructor and unregisters in dismissTask,
	 * so each instance stays attached only until its dialog is dismissed.
	 */
	private static class BackgroundJob extends MonitoredActivity.LifeCycleAdapter
			implements Runnable {

		private final MonitoredActivity activity;
		private final ProgressDialog dialog;
		private final Runnable job;

		public BackgroundJob(MonitoredActivity activity, Runnable job,
				ProgressDialog dialog, Handler handler) {
			this.activity = activity;
			this.dialog = dialog;
			this.job = job;
			this.activity.addLifeCycleListener(this);
			this.handler = handler;
		}

		private final Handler handler;
		private final Runnable dismissTask = new Runnable() {

			@Override
			public void run() {
				activity.removeLifeCycleListener(BackgroundJob.this);
				// The dialog is dismissed only while it still has a window.
				if (dialog.getWindow() != null) {
					dialog.dismiss();
				}
			}
		};

		@Override
		public void onActivityDestroyed(MonitoredActivity activity) {
			dismissTask.run();
			// Dismisses immediately on destroy and drops any pending posted dismissal, so the task
			// does not run twice.
			handler.removeCallbacks(dismissTask);
		}

		@Override
		public void onActivityStopped(MonitoredActivity activity) {
			dialog.hide();
		}

        @Override
        public void onActivityStarted(MonitoredActivity activity) {
            dialog.show();
        }

        @Override
        public void run() {
            try {
                job.run();
            } finally {
                // Posted in finally, so the dialog is released even if the job throws.
                handler.post(dismissTask);
            }
        }

    }
}
