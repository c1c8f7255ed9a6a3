/*
 * Reads the province and city from the intent, fetches that city's districts off the main thread
 * and fills the list on the UI thread. A tap on a row posts province, city and district on the
 * default EventBus, then closes the area and city screens found in AppManager along with this one.
 * initial looks up the list in the layout that setupViews sets, so the content view must be in
 * place before it runs.
 */
package com.alveza.sixapp.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.event.CustomAreaEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.entity.Area;
import com.alveza.sixapp.entity.City;
import com.alveza.sixapp.entity.District;
import com.alveza.sixapp.entity.Province;
import com.alveza.sixapp.ui.adapter.DistrictAdapter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Third step of the area picker, opened by CityActivity when a district is wanted: lists the
 * chosen city's districts and hands the whole choice back as a CustomAreaEvent.
 */
public class DistrictActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener {
  private ListView districtList;
  private DistrictAdapter districtAdapter;
  private Province province;
  private City city;

  @Override
  protected void setupViews() {
    // The city screen's layout is reused here, and initial looks up its list by area_city_list.
    setContentView(R.layout.activity_city);
    setTitle(getString(R.string.info_area));
  }

  @Override
  protected void initial() {
    // Either extra may be absent. Without a city nothing is loaded and the list stays empty, while
    // a missing province is passed on as null in the event.
    province = (Province) getIntent().getSerializableExtra("province");
    city = (City) getIntent().getSerializableExtra("city");
    districtList = (ListView) findViewById(R.id.area_city_list);
    districtAdapter = new DistrictAdapter(this);
    districtList.setAdapter(districtAdapter);
    districtList.setOnItemClickListener(this);
    if (city != null) {
      // The hideLoading that matches this call runs in the continuation of loadDistricts, whether
      // the fetch failed or not.
      showLoading();
      loadDistricts(city.id);
    }
  }

  /**
   * 根据市id获取区列表
   */
  private void loadDistricts(String cityId) {
    // The fetch runs on a Bolts background thread, and continueWith runs on UI_THREAD_EXECUTOR, so
    // the adapter and the toast are only touched on the UI thread.
    Task.callInBackground(() -> ServiceManager.fetchService(ConfigStore.class).fetchDistrict(cityId)).continueWith((Task<Area> task) -> {
      Area area = task.getResult();
      // A null area, or one without districts, that is not a fault leaves the list as it was and
      // shows no message; only a faulted task shows the network toast.
      if (!task.isFaulted() && area != null && area.getDistricts() != null) {
        districtAdapter.setItems(area.getDistricts());
      } else if (task.isFaulted()) {
        ToastUtils.toastMessage(DistrictActivity.this, R.string.error_bad_network);
      }
      hideLoading();
      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  @SensorsDataInstrumented
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // List positions count the header views, so the header count is subtracted to get the adapter
    // index; with no headers the two are the same.
    District district = districtAdapter.getItem(position - districtList.getHeaderViewsCount());
    // The event is posted before any screen closes, so subscribers receive the full choice while
    // the picker still exists.
    EventBus.getDefault().post(new CustomAreaEvent(province, city, district));
    // The whole picker closes: the province and city steps under this one as well.
    AppManager.getInstance().removeActivityWithResult(AppManager.getInstance().findActivity(AreaActivity.class), 200);
    AppManager.getInstance().removeActivityWithResult(AppManager.getInstance().findActivity(CityActivity.class), 200);
    finish();
    // Tracking is given the raw list position, with headers counted.
    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
  }
}
