/*
 * Hosts the question detail screen as a QuestionDetailFragment inside one container and titles it
 * from the intent's "type". It forwards activity results to that fragment by hand. The toolbar's
 * share button starts hidden; it appears only after a CreateShareButtonEvent arrives on the main
 * thread. That event is stored, and rightAction uses it to open the share dialog, so a tap before
 * any event does nothing.
 */
package com.alveza.sixapp.learn.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.SharePlatForm;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.learn.fragment.QuestionDetailFragment;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionDetailActivity extends ToolBarCommonActivity {


    /**
     * Holds either the fragment restored into fl_container or a newly created one;
     * onActivityResult forwards results through this reference.
     */
    private Fragment detailFragment ;

    private CreateShareButtonEvent shareEvent;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        // A missing extra reads as -1, so only an explicit 2 selects the second title; every other
        // value gets the default one.
        int type = getIntent().getIntExtra("type", -1);
        if (type == 2){
            setTitle(R.string.activity_question_detail2);
        }else
            setTitle(R.string.activity_question_detail);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the restored fragment is kept and only its reference is taken, which
        // avoids stacking a duplicate.
        detailFragment = fragmentManager.findFragmentById(R.id.fl_container);
        if (detailFragment != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detailFragment = new QuestionDetailFragment();
        transaction.add(R.id.fl_container, detailFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the fragment first, then to the base handling.
        if (detailFragment != null){
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateShareButtonEvent(CreateShareButtonEvent event){
        // Each event re-applies the toolbar setup, and a later event replaces the earlier one.
        setRightButtonEnabled(true);
        setToolbarPadding(0,0,0,0);
        setRightButtonImage(R.drawable.icon_share_black);
        shareEvent = event;
    }

    /**
     * A plain data holder; its public fields feed both the share dialog content and the tracking
     * parameters.
     */
    public static class CreateShareButtonEvent{
        public String objectId;
        public String objectName;
        public String imageUrl;
        public String description;
        public String pageTitle;
        public String url;

        public CreateShareButtonEvent(String objectId, String objectName, String imageUrl,
                                      String description ,String pageTitle , String url) {
            this.objectId = objectId;
            this.objectName = objectName;
            this.imageUrl = imageUrl;
            this.description = description;
            this.pageTitle = pageTitle;
            this.url = url;
        }
    }

    @Override
    public void rightAction() {
        if (shareEvent != null) {
            // A fixed type label and share type 1 are passed along as tracking parameters together
            // with the event's fields.
            doShare("问题", shareEvent.objectId, shareEvent.objectName,shareEvent.pageTitle,
                    shareEvent.url, 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (detailFragment != null){
            // The fragment manager destroys the fragment; only the reference is dropped here,
            // before the base teardown.
            detailFragment = null;
        }
        super.onDestroy();
    }

    /**
     * The trace annotation labels each argument for the share_click record, while the dialog
     * content itself is read from shareEvent, so callers must ensure shareEvent is non-null, as
     * rightAction does.
     */
    @SensorsTrace("share_click")
    private void doShare(@SensorsTraceParam("type")String type, @SensorsTraceParam("object_id")String objectId,
                         @SensorsTraceParam("object_name")String objectName, @SensorsTraceParam(value = "title")String pageTitle,
                                     @SensorsTraceParam(value = "url")String url, @SensorsTraceParam(value = "share_type")int shareType){
        new ShareDialog.Builder().setShareType(ShareProxy.ShareType.COMMON)
                .setPlatforms(SharePlatForm.getDefaultPlatform()).setImagePath(shareEvent.url).setLink(shareEvent.objectName)
                .setContent(shareEvent.description).setQrCodeUrl(shareEvent.imageUrl).
                        setSensorsData(type,objectId,objectName,pageTitle, url, null, null, shareType).
                        build(this).showIfPermitted();
    }

}
