/*
 * Shows a lecturer's details by hosting a LecturerDetailFragment in the container layout, passing
 * on the id and Lecture read from the launching intent. initial reads the extras first, so both
 * the screen-view event and the fragment arguments use the resolved id. It adds no fragment when
 * the container already holds one, as after recreation. onResume posts PlayPresenter's warning
 * dialog event each time the screen returns.
 */
package com.alveza.sixapp.learn.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.fragment.LecturerDetailFragment;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.util.SensorAnalyUtils;

/**
 * 深度学习 专家 详情
 */

public class LecturerDetailActivity extends CommonActivity {
    private String lectureId;
    private Lecture lecture;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        readIntentExtras();
        // The lecturer name is null when no Lecture extra was passed.
        SensorAnalyUtils.analySensorScreenView("主播详情", null, lectureId, lecture == null? null : lecture.name, null);

        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored into the container is kept, and no second one is added.
        if (fm.findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        LecturerDetailFragment fragment = new LecturerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", lectureId);
        bundle.putSerializable("lecturer", lecture);
        fragment.setArguments(bundle);
        ft.add(R.id.fl_container, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucent(true);
        setDarkText(true);
        setDarkStatusBar(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayPresenter.postWarningDialogEvent();
    }

    private void readIntentExtras(){
        if(getIntent().hasExtra("id")) {
            lectureId = getIntent().getStringExtra("id");
        }

        if(getIntent().hasExtra("lecturer")) {
            lecture = (Lecture)getIntent().getSerializableExtra("lecturer");
        }

        // With no "id" extra, or an empty one, the id comes from the Lecture object if there is
        // one. Otherwise it stays null or empty.
        if(StringUtils.isEmpty(lectureId)){
            if(lecture != null){
                lectureId = lecture.id;
            }
        }
    }
}
