/*
 * Tracks, per ad dialog position, how often a dialog was shown, committed and hidden, and decides
 * whether it may show again. Each position's record is stored in preferences as JSON under a key
 * ending in the position number. The record and increment methods each read that record, create it
 * when absent, change one field and write it back through saveRecode. canDisplay checks the same
 * record against a frequency rule.
 */
package com.alveza.sixapp.managers;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.AdvDialogRecode;
import com.alveza.sixapp.entity.Advertisement;

public class AdvDialogManager {

    public static final int AD_POSITION_1 = 1;
    public static final int AD_POSITION_2 = 2;
    public static final int AD_POSITION_3 = 3;
    public static final int AD_POSITION_4 = 4;
    public static final int AD_POSITION_5 = 5;
    public static final int AD_POSITION_6 = 6;

    /**
     * Returns null when nothing is stored for the position; every caller here treats that as a
     * fresh record.
     */
    public static AdvDialogRecode getRecode(int position) {
        String json = PreferenceManager.getStringData("pref_adv_display_recode_position_" + position, null);
        return StringUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, AdvDialogRecode.class);
    }

    public static void incrementCommitCount(int position) {
        AdvDialogRecode recode = getRecode(position);
        if (recode == null) {
            recode = new AdvDialogRecode();
        }
        recode.currentCommitCount++;

        saveRecode(position, recode);
    }

    public static void recordHideTime(int position) {
        AdvDialogRecode recode = getRecode(position);
        if (recode == null) {
            recode = new AdvDialogRecode();
        }
        recode.lastActiveHideTime = System.currentTimeMillis();

        saveRecode(position, recode);
    }

    public static void recordDisplay(int position) {
        AdvDialogRecode recode = getRecode(position);
        if (recode == null) {
            recode = new AdvDialogRecode();
        }

        // Display counts are per calendar day: the first display on a new day restarts the count
        // at 1 instead of adding to the earlier day's count.
        if (!DateUtils.isSameDay(recode.lastDisplayTime, System.currentTimeMillis())) {
            recode.lastDisplayTime = System.currentTimeMillis();
            recode.currentDisplayCount = 1;
        } else {
            recode.lastDisplayTime = System.currentTimeMillis();
            recode.currentDisplayCount++;
        }

        saveRecode(position, recode);
    }

    /**
     * A null record is ignored and leaves any stored JSON unchanged.
     */
    public static void saveRecode(int position, AdvDialogRecode recode) {
        if (recode == null) {
            return;
        }

        String json =  GsonUtils.toJson(recode);
        PreferenceManager.setData("pref_adv_display_recode_position_" + position, json);
    }

    public static boolean canDisplay(int position, Advertisement.Frequency frequency) {
        if (frequency == null) {
            return false;
        }

        AdvDialogRecode recode = getRecode(position);
        // A position with no stored history has never been shown, so it may display.
        if (recode == null) {
            return true;
        }

        // check commit limit
        if (recode.currentCommitCount < frequency.commitLimit) {
            return false;
        }

        // check hide limit: -1 means a hidden dialog never shows again
        if (recode.lastActiveHideTime != 0L && frequency.hideLimit == -1) {
            return false;
        }
        // hideLimit is in minutes: with hideLimit 30 the dialog stays hidden for 1,800,000 ms
        // after the last hide. If it was never hidden, lastActiveHideTime is 0, so sinceHide is
        // the full current time and this check passes.
        long sinceHide = System.currentTimeMillis() - recode.lastActiveHideTime;
        int hideLimit = frequency.hideLimit;
        if (sinceHide <= hideLimit * 60L * 1000L && hideLimit != -1) {
            return false;
        }

        // The daily display limit applies only when the last display was today; on a new day the
        // dialog may show again.
        if (!DateUtils.isSameDay(recode.lastDisplayTime, System.currentTimeMillis())) {
            return true;
        }

        // check display limit
        if (recode.currentDisplayCount >= frequency.displayLimit) {
            return false;
        }

        return true;
    }
}
