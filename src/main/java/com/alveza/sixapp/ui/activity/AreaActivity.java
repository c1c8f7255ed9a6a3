/*
 * First screen of a province, city, district picker: it shows the place passed in through intent
 * extras as the current choice, loads the province list in the background and, on a tap, forwards
 * the same intent with the chosen Province to CityActivity. CityActivity later closes this screen
 * through AppManager once a city is saved or re-picked.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.entity.Area;
import com.alveza.sixapp.entity.Province;
import com.alveza.sixapp.ui.adapter.ProvinceAdapter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class AreaActivity extends ToolBarCommonActivity implements
        AdapterView.OnItemClickListener {
    private TextView placeText;
    private ListView listView;
    private ProvinceAdapter provinceAdapter;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_area);
        setTitle(getString(R.string.info_area));
    }

    @Override
    protected void initial() {
        // bindViews must run first because the listener setup and showSelectedArea both use the
        // views and adapter it creates.
        bindViews();
        bindListeners();
        showSelectedArea();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts list header views, so subtracting them gives the adapter
        // index; with one header, position 1 maps to item 0.
        Province province = provinceAdapter.getItem(position - listView.getHeaderViewsCount());
        // Reusing the incoming intent carries every extra on to CityActivity; the Province object
        // put next replaces the province name string under the same key.
        Intent intent = getIntent();
        intent.setClass(this, CityActivity.class);
        intent.putExtra("province", province);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent,view,position);
    }


    /**
     * Each part is used only when the one before it is non-empty; for A, B and C the first format
     * gives A B with a trailing space and the second then gives A B, two spaces, C.
     */
    protected void showSelectedArea() {
        String province = getIntent().getStringExtra("province");
        String city = getIntent().getStringExtra("city");
        String district = getIntent().getStringExtra("district");
        if (StringUtils.isNotEmpty(province)) {
            String place = province;
            if (StringUtils.isNotEmpty(city)) {
                place = String.format("%s %s ", place, city);
                if(StringUtils.isNotEmpty(district)){
                    place = String.format("%s %s",place,district);
                }
            }
            placeText.setText(place);
        } else {
            placeText.setText(getString(R.string.info_unsetting));
        }
        showLoading();
        loadAreaList();
        // The OK result is set before the user picks anything, so leaving this screen with back
        // also reports RESULT_OK.
        setResult(RESULT_OK);
    }

    private void loadAreaList() {
        // The fetch runs on a background thread and the continuation on the UI thread, so the
        // adapter and loading view can be touched there.
        Task.callInBackground(() -> ServiceManager.fetchService(ConfigStore.class).fetchAreaList()).continueWith((Task<Area> task) -> {
            Area area = task.getResult();
            // A null or empty province list leaves the adapter as it is. The toast appears only
            // when task.isFaulted() is true, and the loading view is hidden in every case.
            if (!task.isFaulted() && area != null && area.getProvinces() != null && !area.getProvinces().isEmpty()) {
                provinceAdapter.setItems(area.getProvinces());
            } else if (task.isFaulted()) {
                ToastUtils.toastMessage(AreaActivity.this, getString(R.string.error_bad_network));
            }
            hideLoading();
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    protected void bindListeners() {
        listView.setOnItemClickListener(this);
    }

    protected void bindViews() {
        TextView tv_name = findViewById(R.id.tv_choose_name);
        tv_name.setText(getString(R.string.area_had_chose));
        placeText = findViewById(R.id.area_place_choosed);
        listView = findViewById(R.id.list_view);
        provinceAdapter = new ProvinceAdapter(this);
        listView.setAdapter(provinceAdapter);
    }
}
