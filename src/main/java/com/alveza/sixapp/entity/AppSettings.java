/*
 * Holds the three statistics flags and copies them into the GuideManager singleton when
 * handleAppSettings is called with an instance.
 */
package com.alveza.sixapp.entity;

import com.alveza.sixapp.util.GuideManager;

public class AppSettings {
  /**
   * All three flags default to false, so a settings object with none of them set turns every
   * statistics option off once it is handled.
   */
  private boolean enable_leancloud_statistics;
  private boolean enable_umeng_statistics;
  private boolean enable_alveza_statistics;

  /**
   * Does nothing for null settings, leaving whatever GuideManager already held; otherwise it calls
   * setLeancloudStatisticsEnabled, then setUmengStatisticsEnabled, then
   * setAlvezaStatisticsEnabled, each with the matching flag.
   */
  public static void handleAppSettings(AppSettings settings) {
    if (settings != null) {
      GuideManager.getInstance().setLeancloudStatisticsEnabled(settings.isEnable_leancloud_statistics());
      GuideManager.getInstance().setUmengStatisticsEnabled(settings.isEnable_umeng_statistics());
      GuideManager.getInstance().setAlvezaStatisticsEnabled(settings.isEnable_alveza_statistics());
    }
  }

  public boolean isEnable_leancloud_statistics() {
    return enable_leancloud_statistics;
  }

  public boolean isEnable_umeng_statistics() {
    return enable_umeng_statistics;
  }

  public boolean isEnable_alveza_statistics() {
    return enable_alveza_statistics;
  }

  public void setEnable_leancloud_statistics(boolean enable_leancloud_statistics) {
    this.enable_leancloud_statistics = enable_leancloud_statistics;
  }

  public void setEnable_umeng_statistics(boolean enable_umeng_statistics) {
    this.enable_umeng_statistics = enable_umeng_statistics;
  }

  public void setEnable_alveza_statistics(boolean enable_alveza_statistics) {
    this.enable_alveza_statistics = enable_alveza_statistics;
  }
}
