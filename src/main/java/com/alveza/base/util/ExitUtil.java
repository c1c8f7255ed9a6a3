/*
 * Implements press-twice-to-exit: the first call records the time and shows a toast, and a second
 * call within two seconds clears the activity's fragments and returns true. The timestamp is a
 * static field, so presses from any activity share one timer. A false return means the caller
 * should not exit yet.
 */
package com.alveza.base.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class ExitUtil
{
    /**
     * Zero means no pending first press; reset to zero after a confirmed exit so the next attempt
     * starts over.
     */
    private static long lastBackTs;

    public static boolean exitForDoubleClick(Activity activity)
    {
        if (lastBackTs == 0)
        {
            lastBackTs = System.currentTimeMillis();
            ToastUtils.toastMessage(activity, "再按一次退出程序");
        }
        else
        {
            long backTs = System.currentTimeMillis();
            // The window is inclusive: presses at 0 ms and 2000 ms return true, while 0 ms and
            // 2500 ms show the toast again and restart the window at 2500 ms.
            if (backTs - lastBackTs <= 2 * 1000)
            {
                lastBackTs = 0;
                // Only FragmentActivity has a support fragment manager, so other activities return
                // true without removing anything.
                if (activity instanceof FragmentActivity)
                {
                    List<Fragment> fragmentList = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                    if (fragmentList != null && !fragmentList.isEmpty())
                    {
                        FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                        for (Fragment fragment : fragmentList)
                        {
                            if (fragment != null)
                            {
                                transaction.remove(fragment);
                            }
                        }
                        // commitAllowingStateLoss lets the removal commit even if the activity
                        // state has already been saved.
                        transaction.commitAllowingStateLoss();
                    }
                }
                return true;
            }
            else
            {
                ToastUtils.toastMessage(activity, "再按一次退出程序");
                lastBackTs = backTs;
            }
        }
        return false;
    }

}
