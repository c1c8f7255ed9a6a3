/*
 * Shows the current user's answers by placing a WenbaMyAnswerFragment in the content container
 * under a toolbar titled "my answer".
 */
package com.alveza.sixapp.wenba.activity;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.wenba.fragment.WenbaMyAnswerFragment;

public class WenbaMyAnswerActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_view);
        setTitle(R.string.my_answer);
    }

    @Override
    protected void initial() {
        WenbaMyAnswerFragment fragment = new WenbaMyAnswerFragment();
        // replace() leaves a single fragment in the container, and the commit is allowed even
        // after the state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, fragment).commitAllowingStateLoss();
    }
}
