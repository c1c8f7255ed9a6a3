/*
 * Shows a start layout and, after a one-second delay on the UI thread, adds either
 * AppGuideFragment or StartPicFragment to content_fragment with a matching title. The guide is
 * chosen when the account is logged in and not temporary, or when pref_app_guide_complete already
 * holds 1, and choosing it stores 1 there.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BaseFragment;

public class StartFragment extends BaseFragment{

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start;
    }

    @Override
    protected void initView() {
        showNextPage();
    }

    protected void showNextPage(){
        // The transaction is begun before the delay and captured by the runnable, which commits it
        // once the delay ends.
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        TaskExecutor.scheduleTaskOnUiThread(1 * 1000L, new Runnable() { // 延时一秒调转
            @Override
            public void run() {
                // Skips the page switch if the view was destroyed during the wait.
                if(isViewDestroyed()) return;

                if ((AccountManager.getInstance().isLogin() && !AccountManager.getInstance().isTempAccount())
                        || PreferenceManager.getIntData("pref_app_guide_complete") == 1) {
                    getActivity().setTitle(R.string.title_app_guide);
                    PreferenceManager.setData("pref_app_guide_complete", Integer.valueOf(1));// 标记引导页已完成
                    transaction.add(R.id.content_fragment,new AppGuideFragment(), "APP_GUIDE");
                    // commitAllowingStateLoss lets this delayed commit proceed even if the
                    // activity has already saved its state.
                    transaction.commitAllowingStateLoss();
                } else {
                    getActivity().setTitle(R.string.title_app_start_pic);
                    transaction.add(R.id.content_fragment, new StartPicFragment(), "ENCOURAGE");
                    transaction.commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
