/*
 * Hosts a product poster screen. `initial` reads productId and productName from the launching
 * intent and URL-decodes the name as UTF-8 when it is non-empty. It then adds a PosterFragment
 * built from both values into fl_container. A stored preference flag limits the guide dialog to
 * the first visit, and the back button reports the screen title before finishing.
 */
package com.alveza.sixapp.poster.activity;

import android.net.Uri;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.fragment.PosterFragment;
import com.alveza.sixapp.ui.dialog.PosterGuideDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ProductPosterActivity extends BaseActivity{
    private String productName;
    private String productId;
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_product_poster);
    }
    @Override
    protected void initial() {
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // getTitle() can be null, so the title is passed as null rather than dereferenced.
                analyBack(getTitle()==null?null:getTitle().toString(),null,0);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        // Empty or missing names skip decoding; if the charset is rejected the raw encoded name is
        // kept and still passed on.
        if (!StringUtils.isEmpty(productName)) {
            try {
               productName= URLDecoder.decode(productName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        ((FrescoImageView)findViewById(R.id.img_head)).setImageURI(Uri.parse("res:///2130838380"));
        showPosterFragment();
    }
    private void showPosterFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the product id and decoded name come from the intent; the other factory arguments
        // are constants for this screen.
        transaction.add(R.id.fl_container, PosterFragment.newInstance(3, null, 1, -1, productId, productName));
        transaction.commit();
        // Show the guide dialog only the first time
        if(!PreferenceManager.getBooleanData("product_poster_first_click")){
            // The flag is stored before the dialog is shown, so every later call of this method
            // skips the dialog.
            PreferenceManager.setData("product_poster_first_click", true);
            new PosterGuideDialog(this).show();
        }
    }
}
