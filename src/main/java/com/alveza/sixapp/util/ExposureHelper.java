/*
 * Keeps one shared registry of exposure events keyed by a string of each event's hashCode.
 * Additions run through TaskExecutor, and duplicate field combinations are ignored. Turning the
 * helper on schedules exposePending, which marks each not-yet-exposed entry as exposed; that step
 * reports it through SensorAnalyUtils. Entries stay in the map after being reported, so each is
 * reported only once until clear empties the map.
 */
package com.alveza.sixapp.util;

import com.alveza.base.Task.TaskExecutor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExposureHelper {
    private boolean enabled = true;
    private Map<String, Exposure> exposures = new ConcurrentHashMap<>();
    private static ExposureHelper instance = new ExposureHelper();
    private ExposureHelper() {
    }
    public static ExposureHelper getInstance() {
        if (instance == null) {
            instance = new ExposureHelper();
        }
        return instance;
    }


    /**
     * Turning the helper on triggers a background pass over pending entries. Turning it off only
     * stops passes that are already iterating.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            TaskExecutor.executeTask(() -> exposePending());
        }
    }

    public void exposePending() {
        Iterator<String> ite = exposures.keySet().iterator();
        // The ConcurrentHashMap iterator tolerates additions during the loop. Re-checking enabled
        // on each step lets a disable stop a pass midway.
        while (ite.hasNext() && enabled) {
            String key = ite.next();
            Exposure exposure = exposures.get(key);
            if (exposure != null && !exposure.exposed) {
                exposure.setExposed(true);
            }
        }
    }

    public void clear() {
        exposures.clear();
    }

    /**
     * Insertion happens on the executor, not the caller's thread, so an entry may not be in the
     * map yet when exposePending runs right after this call.
     */
    public void addExposure(final Exposure exposure) {
        if (exposure == null)
            return;
        TaskExecutor.executeTask(() -> {
            // Two events with equal field text produce the same key. Null fields contribute the
            // text "null" to the concatenation.
            String key = String.valueOf(exposure.hashCode());
            if (exposures.containsKey(key)) {
                return;
            }
            exposures.put(String.valueOf(exposure.hashCode()), exposure);
        });
    }


    public static class Exposure {
        public String category;
        public String action;
        public String label;
        public String value;
        public String page;
        public String source;
        public String extra;
        public String referrer;
        private boolean exposed;
        public Exposure(String category, String action, String label, String
                value, String page, String source, String extra, String referrer) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
            this.page = page;
            this.source = source;
            this.extra = extra;
            this.referrer = referrer;
        }
        @Override
        public int hashCode() {
            // Fields are concatenated in a fixed order and hashed as one string. This value is the
            // registry key.
            return (category + action + label + value + page + source + extra +
                    referrer).hashCode();
        }

        public void setExposed(boolean exposed) {
            this.exposed = exposed;
            // Only a change to true reports the event. Setting false changes the flag alone.
            if (exposed) {
                SensorAnalyUtils.analySensorExposureTyped(false, category, action,
                        label, value, page, source, extra, referrer);
            }
        }
    }
}
