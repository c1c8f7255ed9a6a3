/*
 * Shows one test-tool ad slot as plain text. It parses the "rit_info" extra back into a RitInfo
 * and builds a padded TextView inside a ScrollView in code, with no layout file. A missing or
 * unparsable extra shows a fixed notice instead of the details.
 */
package com.bytedance.tools.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.tools.model.RitInfo;

/**
 * Shows one ad slot of the test tool (extra "rit_info", as RitInfo.toExtra writes it).
 */
public class ToolRitDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RitInfo info = RitInfo.fromExtra(getIntent().getStringExtra("rit_info"));
        TextView text = new TextView(this);
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        if (info == null) {
            text.setText("广告位信息无效");
        } else {
            setTitle("广告位 " + info.id);
            // A missing type or config shows as "-" instead of the word null.
            text.setText("广告位 ID: " + info.id + "\n类型: " + (info.adType == null ? "-" : info.adType)
                    + "\n配置: " + (info.config == null ? "-" : info.config));
        }
        // The ScrollView lets a long config text scroll.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
