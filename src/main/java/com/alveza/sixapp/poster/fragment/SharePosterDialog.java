/*
 * Shows a full-screen translucent dialog that hosts a SharePosterFragment configured from values
 * the caller passes through setters before showing it. onCreateView inflates the layout and starts
 * a three-step task chain: for a logged-in user it checks the company's poster assets in the
 * background, turns off the company and possibly personal switches when no assets exist, and then
 * on the UI thread builds the child fragment from the stored values and places it in the
 * container. showDialog tears the child down and dismisses the dialog, and the remaining public
 * methods forward to the child once it exists.
 */
package com.alveza.sixapp.poster.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sensor.bean.SaMaterialData;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.PosterCompanyValidDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.poster.PosterVariable;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.poster.interfaces.PosterDialogView;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;

public class SharePosterDialog extends DialogFragment implements PosterDialogView {

    SharePosterFragment fragment;
    FragmentActivity activity;
    private int width;
    private int height;
    private int index;
    IPosterLoadMore loadMoreListener;
    /**
     * -1 until setStatus is called; passed to the child as its sub-category code.
     */
    private int status = -1;
    private String posterId;
    private String shareText;
    private String templateName;
    private String subTitle;
    private SaMaterialData material;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so calls can be chained; the values reach the child through
     * setPositionAndCount.
     */
    public SharePosterDialog setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_poster_list, container, false);
        // Yields null when no user is logged in, which makes the next step skip the switch check.
        Task.callInBackground(() -> {
            if (AccountManager.getInstance().isLoggedIn()) {
                int company_id = AccountManager.getInstance().getAccount().companyId;
                return ServiceManager.fetchService(PosterStore.class).fetchPosterCompanyValid(company_id);
            }

            return null;
        }).continueWith(task -> {
            PosterCompanyValidDTO companyValidDTO = task.getResult();
            if (!task.isFaulted() && companyValidDTO != null) {
                //查询界面如果未上传公司logo或二维码 但是存在公司海报开关或公司二维码开关 则将全部海报下的公司海报开关和二维码公开开关设置为false
                boolean isExist = companyValidDTO.isExist;
                boolean switchLogo = SharePosterPresenter.isCompanySwitchEnabled();
                String avatorUrl = SharePosterPresenter.getPersonalMarkType();
                // Switches change only when the company has no uploaded assets while the company
                // switch is on; the personal switch is also turned off when no personal mark type
                // is stored, and both are saved in one call.
                if (!isExist && (switchLogo)) {
                    SharePosterPresenter.setCompanySwitch(false);
                    if (StringUtils.isEmpty(avatorUrl)) { // 是否开启二维码
                        SharePosterPresenter.setPersonalSwitch(false);
                    }
                    SharePosterPresenter.saveSwitches();
                }
            }
            return null;
        }, Task.BACKGROUND_EXECUTOR).continueWith(task -> {
            // Without setActivity, or when the activity is finishing, no child fragment is created
            // and the dialog stays empty.
            if (activity != null && !activity.isFinishing()) {
                // PosterVariable is initialised before the child is created and configured.
                PosterVariable.init(activity);
                fragment = new SharePosterFragment();
                fragment.setActivity(activity);
                fragment.setPosterLoadMore(loadMoreListener);
                fragment.setPositionAndCount(width, height);
                fragment.setDialogView(this);
                // Each stored value goes to the child setter named here, e.g. index to
                // setCategoryCode and status to setSubCategoryCode.
                fragment.setCategoryCode(index);
                fragment.setSubCategoryCode(status);
                fragment.setSubListTitle(posterId);
                fragment.setSourceChannel(shareText);
                fragment.setOuterChannel(templateName); //模板名称
                fragment.setPosterFrom(subTitle);
                fragment.setMaterialData(material);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.container, fragment);
                // Allows the commit to go through even after the host's state has been saved,
                // since this step runs asynchronously.
                ft.commitAllowingStateLoss();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
        return view;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    /**
     * Only valid once the child fragment exists, which is after the task chain has finished on the
     * UI thread.
     */
    public void applyStatus(int status) {
        fragment.showLoadState(status);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLoadMoreListener(IPosterLoadMore loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void showDialog() {
        // The child is destroyed and released before dismissing; the dismiss is skipped when the
        // dialog is no longer attached to an activity.
        if (fragment != null) {
            fragment.onDestroy();
            fragment = null;
        }
        if (getActivity() != null) {
            dismissAllowingStateLoss();
        }
    }

    public void setMaterial(SaMaterialData material) {
        this.material = material;
    }

    public void updatePoster(int position, PosterInfo info, boolean action) {
        // Same precondition as applyStatus: the child fragment must already have been created.
        fragment.updateAfterLoad(position, info, action);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override calls super first and then forwards the event to the analytics
        // fragment tracker.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
