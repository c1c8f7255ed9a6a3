/*
 * First step of the company picker: it shows the account's current company name, asks
 * UserController.getCompanyType for the company types and lists them once a GroupEvent delivers
 * them. Tapping a type starts CompanyActivity with that type's code and name, and CompanyActivity
 * closes this screen through AppManager after a company is saved or re-picked.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.GroupEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.CompanyType;
import com.alveza.sixapp.entity.Group;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivity extends ToolBarCommonActivity implements
    AdapterView.OnItemClickListener {
  private ListView groupList;
  private Group group;

  @Override
  protected void setupViews() {
    // Shares the area picker layout, which supplies the label, current value text and list views
    // looked up in bindViews.
    setContentView(R.layout.activity_area);
    setTitle(R.string.info_company);
  }

  @Override
  protected void initial() {
    bindViews();
    bindListeners();
    initData();
  }

  @Override
  @SensorsDataInstrumented
  public void onItemClick(AdapterView<?> parent, View view,
                          int position, long id) {
    // The position is used directly as the index into the company types, since this list has no
    // header views.
    startCompanyActivity(group.getCompanyTypes().get(position).getType(), group.getCompanyTypes().get(position).getName());
    SensorsDataAutoTrackHelper.trackListView(parent,view,position);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGroupEvent(GroupEvent event) {
    // Finishing screens ignore the event; otherwise state 1 stores the group and sets an adapter
    // only for a non-empty type list, state 3 shows a network error, and loading is hidden after
    // either.
    if (isFinishing()) return;
    switch (event.state) {
      case 1:
        group = event.data;
        if (group.getCompanyTypes().size() > 0) {
          groupList.setAdapter(new MyAdapter());
        }
        break;
      case 3:
        ToastUtils.toastMessage(this, getString(R.string.error_bad_network));
        break;
    }
    hideLoading();
  }


  /**
   * 根据公司类型查询公司列表
   */
  private void startCompanyActivity(String type, String name) {
    Intent intent = new Intent(this, CompanyActivity.class);
    intent.putExtra("type", type);
    intent.putExtra("companyName", name);
    startActivity(intent);
  }

  /**
   * 获取公司类型
   */
  private void loadCompanyTypes() {
    showLoading();
    UserController.getCompanyType();
  }

  /**
   * group starts null and is set only by onGroupEvent, so the request is skipped only if an event
   * has already arrived.
   */
  protected void initData() {
    if (group == null) {
      loadCompanyTypes();
    } else {
      if (group.getCompanyTypes().size() > 0) {
        groupList.setAdapter(new MyAdapter());
      }
    }
  }

  protected void bindListeners() {
    groupList.setOnItemClickListener(this);
  }

  protected void bindViews() {
    TextView tvName = findViewById(R.id.tv_choose_name);
    tvName.setText(getString(R.string.company_had_chose));
    TextView companyText = findViewById(R.id.area_place_choosed);
    groupList = (ListView) findViewById(R.id.list_view);
    Account account = AccountManager.getInstance().getAccount();
    // An empty company name falls back to the not-set text.
    if (!StringUtils.isEmpty(account.companyName)) {
      companyText.setText(account.companyName);
    } else {
      companyText.setText(getString(R.string.info_unsetting));
    }
  }

  /**
   * Rows show each type's name and read group on every call; getItem returns the position, not the
   * type.
   */
  class MyAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return group.getCompanyTypes().size();
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if (view == null) {
        view = View.inflate(GroupActivity.this, R.layout.item_area_or_group, null);
      }
      TextView province = (TextView) view.findViewById(R.id.area_province);
      province.setText(group.getCompanyTypes().get(position).getName());
      return view;
    }
  }
}
