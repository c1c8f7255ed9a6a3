/*
 * Second step of the area picker: it lists the cities of the Province handed over by AreaActivity
 * and either passes the choice on to DistrictActivity or saves it as the account's city. Saving
 * goes through UserController.setCity, whose outcome arrives as an UploadProfileEvent on the main
 * thread; on success the province and city fields are written to AccountManager and both this
 * screen and AreaActivity are closed. The city's adapter position travels with the request and
 * comes back in the event to find the chosen item again.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.Area;
import com.alveza.sixapp.entity.City;
import com.alveza.sixapp.entity.Province;
import com.alveza.sixapp.ui.adapter.CityAdapter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener{
  private ListView cityList;
  private CityAdapter cityAdapter;
  private Province province;
  private boolean needDistrict;

  @Override
  protected void setupViews() {
    setContentView(R.layout.activity_city);
    setTitle(getString(R.string.info_area));
  }

  @Override
  protected void initial() {
    bindViews();
    bindListeners();
    initData();
  }

  @SensorsDataInstrumented
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Account account = AccountManager.getInstance().getAccount();
    City city = cityAdapter.getItem(position - cityList.getHeaderViewsCount());
    // When the caller asked for a district, the intent, now also holding the City, goes on to
    // DistrictActivity and no account update happens here.
    if (needDistrict){
      Intent intent = getIntent();
      intent.setClass(this, DistrictActivity.class);
      intent.putExtra("city", city);
      startActivity(intent);
      SensorsDataAutoTrackHelper.trackListView(parent,view,position);
      return;
    }

    // Choosing the city the account already has skips the request: it reports success, removes
    // AreaActivity with result 200 and finishes.
    if (!city.cityName.equals(account.cityName)) {
      UserController.setCity(position - cityList.getHeaderViewsCount(), province, city);
      showLoading();
    } else {
      ToastUtils.toastMessage(this, R.string.modify_success);
      AppManager.getInstance().removeActivityWithResult(AppManager.getInstance().findActivity(AreaActivity.class), 200);
      finish();
    }
    SensorsDataAutoTrackHelper.trackListView(parent,view,position);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUploadProfileEvent(UploadProfileEvent event) {
    hideLoading();
    switch (event.state) {
      case 1:
        ToastUtils.toastMessage(this, getString(R.string.modify_success));
        AccountManager.getInstance().saveField(AccountManager.NameKey.PROVINCEID, province.id);
        AccountManager.getInstance().saveField(AccountManager.NameKey.PROVINCENAME, province.provinceName);
        AccountManager.getInstance().saveField(AccountManager.NameKey.CITYID, cityAdapter.getItem(event.position).id);
        AccountManager.getInstance().saveField(AccountManager.NameKey.CITYNAME, cityAdapter.getItem(event.position).cityName);
        AppManager.getInstance().removeActivityWithResult(AppManager.getInstance().findActivity(AreaActivity.class), 200);
        finish();
        break;
      case 3:
        ToastUtils.toastMessage(this, getString(R.string.error_bad_network));
        break;
    }
  }

  /**
   * 根据省id获取市列表
   */
  private void loadCities(String provinceId) {
    // Unlike the province list, an empty city list still replaces the adapter items; only a
    // faulted task, a null result or a null list leaves them unchanged.
    Task.callInBackground(() -> ServiceManager.fetchService(ConfigStore.class).fetchCities(provinceId)).continueWith((Task<Area> task) -> {
      Area area = task.getResult();
      if (!task.isFaulted() && area != null && area.getCities() != null) {
        cityAdapter.setItems(area.getCities());
      } else if (task.isFaulted()) {
        ToastUtils.toastMessage(CityActivity.this, R.string.error_bad_network);
      }
      hideLoading();
      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  /**
   * Relies on bindViews having already read the province extra; without one no request is made and
   * the list stays empty.
   */
  protected void initData() {
    needDistrict = getIntent().getBooleanExtra("select_area_need_district",false);
    if (province != null) {
      showLoading();
      loadCities(province.id);
    }
  }

  protected void bindListeners() {
    cityList.setOnItemClickListener(this);
  }

  protected void bindViews() {
    province = (Province) getIntent().getSerializableExtra("province");
    cityList = (ListView) findViewById(R.id.area_city_list);
    cityAdapter = new CityAdapter(this);
    cityList.setAdapter(cityAdapter);
  }
}
