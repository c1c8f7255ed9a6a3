/*
 * Abstract base for the app's fragments: the first onCreateView inflates getLayoutId into
 * rootView, wraps its nav_bar view in a NavTitleBarController and calls initView, while later view
 * creations hand back the same rootView. Each instance registers on the default EventBus in
 * onCreate and unregisters in onDestroy. Lifecycle callbacks are logged under a tag built from the
 * hash code and class name, and click, resume, pause, view-created, visibility-hint and
 * hidden-state callbacks are passed to the Sensors Data tracking helpers. Helper methods read or
 * change the host activity's title, window flags and foreground state, and several of them assume
 * an attached activity.
 */
package com.alveza.sixapp.ui.extend;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.ui.uicontroller.NavTitleBarController;
import com.alveza.sixapp.util.PreventContinuousClickUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout, kept across onDestroyView so onCreateView can hand the same tree back; null
     * until the first onCreateView, and nothing here sets it back to null.
     */
    protected View rootView;
    /**
     * Built from rootView's nav_bar view in the first onCreateView and released in onDestroy.
     */
    protected NavTitleBarController titleBarController;


    public boolean isActivityFinished() {
        // The null check comes first, so isFinishing is only called on an existing activity; no
        // activity counts as finished.
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * The fragment's own layout, as inflated from getLayoutId.
     */
    public View getContentView() {
        return rootView;
    }

    /**
     * True once the views are gone or the fragment has left its activity.
     */
    /**
     * The name of the page, as a tab shows it.
     */
    public String getTitle() {
        return "";
    }

    public boolean isViewDestroyed() {
        // Because rootView survives onDestroyView, a kept rootView alone does not make this false;
        // the fragment must also have an activity and be added.
        return rootView == null || getActivity() == null || !isAdded();
    }

    public View getRootView() {
        // Both branches yield rootView, so this is null before the first inflation.
        return rootView != null ? rootView : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d(getLogTag(), "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the tag is logged; request code, result code and data are not.
        LogUtil.d(getLogTag());
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.d(getLogTag(), " onAttach()");
        super.onAttach(context);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click flagged as continuous is still reported to tracking and then returns early; any
        // other click is reported the same way.
        if (PreventContinuousClickUtil.isContinuousClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(getLogTag(), "onCreate()");
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same object twice, so subclasses should not call
        // registerEventBus again while this registration is active.
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(getLogTag(), "onCreateView()");
        // On a later view creation, for example after onDestroyView, the kept rootView is first
        // removed from its old parent, since a view that has a parent cannot be added to a new
        // container; getLayoutId and initView do not run again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            // findViewById returns null when the layout has no nav_bar, and that null is passed to
            // the controller as is.
            titleBarController = new NavTitleBarController(rootView.findViewById(R.id.nav_bar));
            // Runs after rootView and titleBarController are set, so subclasses can use both; runs
            // once per instance.
            initView();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        LogUtil.d(getLogTag(), "onDestroy()");
        // Balances the register in onCreate and runs before super.
        unregisterEventBus();
        if (titleBarController != null) {
            titleBarController.release();
        }
        // Any exception from super.onDestroy is caught and dropped, so it never reaches the
        // caller.
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.d(getLogTag(), "onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.d(getLogTag(), "onDetach()");
        super.onDetach();
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        LogUtil.d(getLogTag(), "onPause()");
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        LogUtil.d(getLogTag(), "onResume()");
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        LogUtil.d(getLogTag(), "onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.d(getLogTag(), "onStop()");
        super.onStop();
    }


    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.d(getLogTag(), "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public String getTitleText() {
        // Reads the host activity's title; getActivity is not checked, so an attached activity is
        // required, and a null activity title gives null.
        CharSequence title = getActivity().getTitle();
        return title == null ? null : title.toString();
    }

    /**
     * Layout resource inflated only in the first onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Called once, right after the first inflation.
     */
    protected abstract void initView();

    public String getPageName() {
        return "";
    }

    public String getLogTag() {
        // For example, an instance of a class named HomeFragment with hash code 12345 gives ">>>>
        // HashCode 12345, Name HomeFragment"; the hash code tells apart instances of the same
        // class in the log.
        return String.format(">>>> HashCode %d, Name %s", hashCode(), getClass().getSimpleName());
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.d(getLogTag() + " UserVisibleHint: %s", "" + isVisibleToUser);
        // With no fragment manager yet, super is skipped and only the tracking helper receives the
        // hint; otherwise super runs first, then tracking.
        if (this.getFragmentManager() == null) {
            FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtil.d(getLogTag(), "startActivity()");
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LogUtil.d(getLogTag(), "startActivityForResult()");
        super.startActivityForResult(intent, requestCode);
    }

    public boolean isAppForeground() {
        // Needs an attached activity; a null process list is treated as not in the foreground.
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            // The process name must equal the package name exactly, so a process named
            // "com.x:push" does not match package "com.x"; only IMPORTANCE_FOREGROUND counts, not
            // visible or service levels.
            if (runningAppProcess.processName.equals(packageName) && runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void registerEventBus() {
        // Uses the process-wide default bus; onDestroy undoes it through unregisterEventBus.
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }


    public void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one bit changes: |= sets it and &= ~bits clears it, leaving every other window
        // flag as it was; the attributes must be written back with setAttributes to take effect.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setPageTitle(int titleRes) {
        // Changes the host activity's title, not anything inside this fragment.
        setTitleRes(titleRes);
    }

    protected void setTitleRes(int titleRes) {
        // A detached fragment ignores the call instead of failing.
        if (getActivity() == null) {
            return;
        }
        getActivity().setTitle(titleRes);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {

    }
}
