/*
 * A translucent DialogFragment that hosts a SharePosterFragment and acts as its PosterDialogView.
 * The setters only store values. onCreateView builds a new poster fragment, copies those values
 * into it and places it in the layout's container. Later poster updates and refreshes are
 * forwarded to that fragment, and the fragment can close the dialog through closeDialog.
 */
package com.alveza.sixapp.ui.dialog;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.poster.interfaces.PosterDialogView;

public class SharePosterDialog extends DialogFragment implements PosterDialogView {
    /**
     * Null until onCreateView runs, so updatePoster and refreshItem must not be called before the
     * dialog's view exists.
     */
    SharePosterFragment posterFragment;
    FragmentActivity activity;
    IPosterLoadMore loadMoreListener;
    private String title;
    private String subtitle;
    int posterType;
    private String shareUrl;
    int posterHeight;
    int posterWidth;

    /**
     * Setter values are read only in onCreateView, so changes made after the view exists don't
     * reach the current poster fragment.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setLoadMoreListener(IPosterLoadMore loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setPosterType(int posterType) {
        this.posterType = posterType;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setShareUrl(String mShareUrl) {
        this.shareUrl = mShareUrl;
    }

    /**
     * Returns this for chaining. Width and height go to the fragment's setPositionAndCount in that
     * order.
     */
    public SharePosterDialog setPosterSize(int width, int height){
        posterWidth = width;
        posterHeight = height;
        return this;
    }

    /**
     * Forwards the index, poster info and refresh flag unchanged to the poster fragment.
     */
    public void updatePoster(int index, PosterInfo posterInfo, boolean isRefresh) {
        posterFragment.onPosterInfoChanged(index, posterInfo, isRefresh);
    }

    public void refreshItem(int index){
        posterFragment.refreshPage(index);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a translucent, no-title theme for the dialog window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_poster_list, container, false);
        // A new fragment is made each time the view is created. It receives the activity,
        // listener, size, type and text values stored so far, and this dialog as its
        // PosterDialogView.
        posterFragment = new SharePosterFragment();
        posterFragment.setActivity(activity);
        posterFragment.setLoadMoreListener(loadMoreListener);
        posterFragment.setPositionAndCount(posterWidth, posterHeight);
        posterFragment.setDialogView(this);
        posterFragment.setPosterType(posterType);
        posterFragment.setSpecialSource(title);
        posterFragment.setOuterChannel(subtitle);
        posterFragment.setEntryType(shareUrl);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, posterFragment);
        // commitAllowingStateLoss lets the commit go through even after the host has saved its
        // state, instead of throwing; the transaction can then be lost if that state is restored.
        transaction.commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public void closeDialog() {
        // Skips dismissal when the fragment has no activity. Otherwise it dismisses without
        // throwing even if state was already saved.
        if (getActivity() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // These lifecycle overrides only forward to the Sensors Data helper, so visibility
        // changes, resumes and view creation are tracked.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
