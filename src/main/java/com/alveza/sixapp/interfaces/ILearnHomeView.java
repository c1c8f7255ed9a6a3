/*
 * View contract for a learning home screen. On top of the refreshable LearnRes list from
 * IRefreshView, it receives an achievement, a tool list, a tip, an advertisement, a title and a
 * LearnConfig. It also exposes its DefaultLoadController to callers.
 */
package com.alveza.sixapp.interfaces;

import com.alveza.sixapp.entity.BaseAdvData;
import com.alveza.sixapp.entity.LearnConfig;
import com.alveza.sixapp.learn.bean.AchievementInfo;
import com.alveza.sixapp.learn.bean.LearnHomeTool;
import com.alveza.sixapp.learn.bean.LearnRes;
import com.alveza.sixapp.loadControll.DefaultLoadController;

import java.util.List;

public interface ILearnHomeView extends IRefreshView<LearnRes> {
  void showAchievement(AchievementInfo achievement);

  void showTools(List<LearnHomeTool> tools);

  void showTip(String tip);

  void showAdv(BaseAdvData baseAdvData);

  void showTitle(String title);

  void setLearnConfig(LearnConfig config);

  DefaultLoadController getLoadController();

}
