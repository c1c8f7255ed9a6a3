/*
 * Maps an Activity to a numeric page-source code and a display label. It checks substrings of the
 * activity's local class name in a fixed order, and the first match wins. When nothing matches,
 * getPageSource falls back to the code last stored with saveSource, while getPageSourceName falls
 * back to the label "其他". The router-path helpers look up the current or previous activity from
 * AppManager by fully qualified class name.
 */
package com.alveza.sixapp.util;

import android.app.Activity;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.router.RouterService;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.fragment.HomeFragment;

public class SourceUtils {
    /**
     * Only codes 0, 1, 3, 4 and 9 are defined; getPageSource returns codes 1, 3, 4 and 9 directly
     * and other values only through the stored fallback.
     */
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_HOME = 1;
    public static final int SOURCE_POSTER = 3;
    public static final int SOURCE_PLAN = 4;
    public static final int SOURCE_PROMOTION = 9;
    /**
     * 来源定义如下：
     * 0：其他
     * 1：首页
     * 3：海报
     * 4：计划书
     * 9：朋友圈展业
     */

    public static int getPageSource(Activity activity) {
        // A null or nameless activity returns the stored code instead of SOURCE_DEFAULT.
        if (activity == null) {
            return getStoredSource();
        }
        String localClassName = activity.getLocalClassName();
        if (StringUtils.isEmpty(localClassName)) {
            return getStoredSource();
        }
        // contains is case-sensitive and checked in order, so "ui.poster.plan.XActivity" gives
        // SOURCE_POSTER (3), while "PosterActivity" matches none of the lowercase tests.
        if (localClassName.contains("poster")) {
            return SOURCE_POSTER;
        } else if (localClassName.contains("plan")) {
            return SOURCE_PLAN;
        } else if (localClassName.contains("promotion")) {
            return SOURCE_PROMOTION;
        } else if (localClassName.contains("MainActivity")) {
            // Any MainActivity-named class returns SOURCE_HOME, whatever fragment it is showing.
            return SOURCE_HOME;
        } else {
            return getStoredSource();
        }
    }

    /**
     * 页面来源的描述
     */
    public static String getPageSourceName(Activity activity) {
        if(activity == null) {
            return "其他";
        }

        String localClassName = activity.getLocalClassName();
        if (StringUtils.isEmpty(localClassName)) {
            return "其他";
        }
        if (localClassName.contains("poster")) {
            return "海报";
        } else if (localClassName.contains("plan")) {
            return "计划书";
        } else if (localClassName.contains("promotion")) {
            return "朋友圈展业";
        } else if (localClassName.contains("MainActivity")) {
            // Unlike getPageSource, a real MainActivity is labelled "首页" only while its visible
            // fragment is a HomeFragment. A different class whose name contains "MainActivity" is
            // always labelled "首页".
            if( activity instanceof MainActivity){
                if(((MainActivity) activity).getVisibleFragment() instanceof HomeFragment){
                    return "首页";
                }else{
                    return "其他";
                }
            }else{
                return "首页";
            }
        } else {
            return "其他";
        }
    }

    public static int getStoredSource() {
        // This reads the same preference key that saveSource writes, so the fallback reflects the
        // last saved source.
        return PreferenceManager.getIntData("page_source_record");
    }

    public static void saveSource(int source) {
        // The int is boxed before it is passed to setData.
        PreferenceManager.setData("page_source_record", Integer.valueOf(source));
    }

    /**
     * 得到上一个activity的router路径
     */
    public static String getTopRouterPath() {
        // A null previous activity returns null; a non-null one is looked up by its fully
        // qualified class name from getName, not the local name used above.
        if (AppManager.getInstance().getPreviousActivity() != null) {
            return RouterService.findUrl(AppManager.getInstance().getPreviousActivity().getClass().getName());
        }

        return null;
    }

    public static String getCurrentRouterPath() {
        // If there is no current activity, the method returns null without calling RouterService.
        if (AppManager.getInstance().getCurrentActivity() != null) {
            return RouterService.findUrl(AppManager.getInstance().getCurrentActivity().getClass().getName());
        }

        return null;
    }
}
