/*
 * Shows one poster sub-category list. It reads the title, channel, category codes and source
 * positions from the launching intent, and closes with a toast if either category code is missing.
 * Otherwise it sets the title, adds a PosterFragment built from those values and records a page
 * view. Activity results are rebroadcast over EventBus.
 */
package com.alveza.sixapp.poster.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.event.ActivityResultEvent;
import com.alveza.sixapp.poster.fragment.PosterFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.EventBus;

public class PosterSubListActivity extends ToolBarCommonActivity {
  private String subListTitle;
  private String outerChannel;
  private int categoryCode;
  private int subCategoryCode;
  private int sourceTab = 0;
  private int sourceCategoryId;

  @Override
  protected void setupViews() {
    setContentView(R.layout.activity_poster_sub_list);
  }

  @Override
  protected void initial() {
    Intent intent = getIntent();
    subListTitle = intent.getStringExtra("sub_list_title");
    outerChannel = intent.getStringExtra("outer_channel");
    categoryCode = intent.getIntExtra("category_code", -1);
    subCategoryCode = intent.getIntExtra("sub_category_code", -1);
    // The open position is read from the extra keyed "1" and defaults to 0, the first position.
    sourceTab = intent.getIntExtra("1", 0);
    sourceCategoryId = intent.getIntExtra("scid", -1);
    // -1 is the default for absent extras, so a missing category or sub-category code ends the
    // screen before any fragment is added.
    if (categoryCode == -1 || subCategoryCode == -1) {
      finish();
      ToastUtils.toastMessage(this, "页面参数异常");
    } else {
      setTitle(subListTitle);
      showPosterFragment();
      analyPageView(subListTitle, "海报列表", outerChannel);
    }
  }

  @SensorsTrace("page_view")
  private void analyPageView(
      @SensorsTraceParam("title") String title,
      @SensorsTraceParam("type") String type,
      @SensorsTraceParam("outer_channel") String outerChannel) {}

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are reposted as an ActivityResultEvent carrying the request code, result code and
    // data. EventBus subscribers can react to them without this activity knowing them.
    EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
  }

  private void showPosterFragment() {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    PosterFragment posterFragment =
        PosterFragment.newInstance(
            3,
            subListTitle,
            categoryCode,
            subCategoryCode,
            outerChannel,
            2,
            sourceCategoryId);
    // Passes the position read from the intent so the fragment can open it.
    posterFragment.setAutoOpenPosition(sourceTab);
    ft.add(R.id.fl_container, posterFragment);
    ft.commitAllowingStateLoss();
  }
}
