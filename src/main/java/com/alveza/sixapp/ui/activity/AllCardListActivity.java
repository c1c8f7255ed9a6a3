/*
 * Hosts a screen that shows the card tabs: setupViews inflates the layout, then initial makes the
 * left button close the activity and puts a new CardContainerFragment into fl_container, which
 * must already exist, so the layout has to be set before initial runs.
 */
package com.alveza.sixapp.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.fragment.CardContainerFragment;

public class AllCardListActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_card_list);
    }

    @Override
    protected void initial() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        showCardFragment();
    }

    private void showCardFragment() {
        CardContainerFragment cardFragment = new CardContainerFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
        // replace removes any fragment already in fl_container, so the screen holds only the new
        // one.
        fragmentTransaction.replace(R.id.fl_container,cardFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_left){
            finish();
        }
    }
}
