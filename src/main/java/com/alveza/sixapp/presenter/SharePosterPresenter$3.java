package com.alveza.sixapp.presenter;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.PosterController;
import com.alveza.sixapp.entity.PosterInfo;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.util.SharePreferenceUtil.PreferenceManager;
import com.alveza.sixapp.util.StringUtils;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Share dialog listener for one poster. Only a completed share reports the share and closes the
 * popup.
 */
class SharePosterPresenter$3 implements ShareDialog.SharedListener {

    final SharePosterPresenter presenter;

    final PosterInfo info;

    SharePosterPresenter$3(SharePosterPresenter sharepostpresenter, PosterInfo posterinfo) {
        presenter = sharepostpresenter;
        info = posterinfo;
    }

    /**
     * Start, cancel and error do nothing, and the popup stays open.
     */
    @Override
    public void onShareStart() {
    }

    @Override
    public void onShareCancel() {
    }

    @Override
    public void onShareError() {
    }

    @Override
    public void onShareComplete() {
        // Insertion order of these analytics parameters is kept.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("position", PreferenceManager.getString("share_id"));
        params.put("id", String.valueOf(info.templateId));
        // A blank productId marks an information poster, and any other value marks a product
        // poster. Only from and type differ between the two branches.
        if (StringUtils.isBlank(info.productId)) {
            params.put("from", "app-poster_information");
            params.put("type", "app-poster_information");
            // getStringExtra returns null when the launching intent has no "source" extra.
            params.put("source", presenter.activity.getIntent().getStringExtra("source"));
        } else {
            params.put("from", "app-poster_product");
            params.put("type", "app-poster_product");
            params.put("source", presenter.activity.getIntent().getStringExtra("source"));
        }
        AnalyManager.getInstance().trackEvent(presenter.activity, "app-share_typeid", params);
        try {
            PosterController.sendShareTemplate(info.templateId, 0, info.productId,
                    AccountManager.getInstance().getUser().ssoid);
        } catch (IOException e) {
            // A failed report is only logged. The popup below is dismissed either way.
            e.printStackTrace();
        }
        presenter.popupView.dismissPopup();
    }
}
