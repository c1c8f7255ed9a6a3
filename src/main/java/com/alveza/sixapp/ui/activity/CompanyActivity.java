/*
 * Lets the user pick a company of one type, the type code arriving in the type extra from
 * GroupActivity. The list comes from UserController.getCompany as a GroupEvent, whose Group is
 * kept in the group field that MyAdapter reads on every call. Picking a different company calls
 * UserController.setCompany and waits for an UploadProfileEvent; on success the company name is
 * saved to AccountManager and both GroupActivity and this screen are closed.
 */
package com.alveza.sixapp.ui.activity;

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
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.GroupEvent;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.Group;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener {
  private ListView companyList;
  private Group group;
  private String companyType;

  @Override
  protected void setupViews() {
    setContentView(R.layout.activity_city);
    // Reuses the city list layout, which provides the area_city_list ListView found in bindViews.
    setTitle("公司");
  }

  @Override
  protected void initial() {
    bindViews();
    bindListeners();
    initData();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGroupEvent(GroupEvent event) {
    // Events reaching a finishing screen are dropped whole, loading view included; otherwise
    // loading is hidden after any state, and an empty company list leaves no adapter set.
    if (isFinishing()) return;
    switch (event.state) {
      case 1:
        group = event.data;
        if (group.getCompanies().size() > 0) {
          companyList.setAdapter(new MyAdapter());
        }
        break;
      case 3:
        ToastUtils.toastMessage(this, "网络不给力，请稍后再试");
        break;
    }
    hideLoading();
  }

  @SensorsDataInstrumented
  @Override
  public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    Account account = AccountManager.getInstance().getAccount();
    // The position indexes the company list directly, as no header views are added here; picking
    // the current company closes both screens without a request.
    if (!StringUtils.isEmpty(account.companyName) && account.companyName.equals(group.getCompanies().get(position).getCompanyName())) {
      ToastUtils.toastMessage(this, "修改成功");
      AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(GroupActivity.class));
      finish();
    } else {
      selectCompany(position);
    }
    SensorsDataAutoTrackHelper.trackListView(parent,view,position);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUploadProfileEvent(UploadProfileEvent event) {
    // event.position is the index passed to selectCompany, so group must still hold the same list
    // when this runs for the saved name to match the choice.
    if (isFinishing()) return;
    switch (event.state) {
      case 1:
        ToastUtils.toastMessage(this, "修改成功");
        AccountManager.getInstance().saveField(AccountManager.NameKey.COMPANYNAME, group.getCompanies().get(event.position).getCompanyName());
        AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(GroupActivity.class));
        finish();
        break;
      case 3:
        ToastUtils.toastMessage(this, "修改失败，请稍后重试");
        break;
    }
    hideLoading();
  }

  /**
   * 选择公司
   */
  private void selectCompany(int position) {
    showLoading();
    UserController.setCompany(group.getCompanies().get(position).getCompanyId(),
        group.getCompanies().get(position).getCompanyName(), position);
  }

  /**
   * 获取公司列表
   */
  private void loadCompany() {
    showLoading();
    UserController.getCompany(companyType);
  }

  protected void initData() {
    // group is set only in onGroupEvent, so a request is made unless an event has already filled
    // it.
    if (group == null) {
      loadCompany();
    } else {
      if (group.getCompanies().size() > 0) {
        companyList.setAdapter(new MyAdapter());
      }
    }
  }

  protected void bindListeners() {
    companyList.setOnItemClickListener(this);
  }

  protected void bindViews() {
    companyType = getIntent().getStringExtra("type");
    companyList = (ListView) findViewById(R.id.area_city_list);
  }

  /**
   * Items are read straight from group on each call, and getItem returns the position rather than
   * the company.
   */
  class MyAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return group.getCompanies().size();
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
      // A recycled row is reused as is, with only its text replaced.
      if (view == null) {
        view = View.inflate(CompanyActivity.this, R.layout.item_area_city, null);
      }
      TextView city = (TextView) view.findViewById(R.id.area_city);
      city.setText(group.getCompanies().get(position).getCompanyName());
      return view;
    }
  }
}
