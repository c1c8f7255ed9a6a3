/*
 * Hosts a ReaderFragment on a screen with its own back and search buttons instead of the base
 * title bar. setupViews wires the back button to finish and the search icon to open
 * ArticleSearchActivity; initial adds the fragment to the content container.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.fragment.ReaderFragment;

public class ReaderActivity extends BaseActivity {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_reader);
        // Hidden because this layout supplies its own back and search buttons.
        setTitleBarVisible(false);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ReaderActivity.this, ArticleSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initial() {
        ReaderFragment reader = new ReaderFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The "Reader" tag lets the fragment be found later with findFragmentByTag.
        ft.add(R.id.content_fragment, reader, "Reader");
        ft.commit();
    }
}
