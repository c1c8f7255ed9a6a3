/*
 * Hosts PromotionSetSwitchesFragment as the visiting-card settings screen and guards leaving it
 * with unsaved changes. The toolbar right button saves directly, while the toolbar back action and
 * the hardware Back key both ask the fragment whether the user changed a switch and, if so, show a
 * save dialog. Choosing not to save continues the normal exit; choosing save only calls
 * saveSwitches and keeps the screen open.
 */
package com.alveza.sixapp.promotion.activity;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.fragment.PromotionSetSwitchesFragment;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * 名片设置
 */
public class PromotionVisitingCardSettingActivity extends ToolBarCommonActivity {
    private PromotionSetSwitchesFragment settingsFragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_promotion_visiting_setting);
        setRightButtonText(R.string.save);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        settingsFragment = new PromotionSetSwitchesFragment();
        transaction.add(R.id.fl_container, settingsFragment);
        // commitAllowingStateLoss lets the add go through even after instance state was saved, at
        // the risk of that add being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void goBack() {
        // The null check also covers calls after onDestroy has cleared the field.
        if (settingsFragment != null && settingsFragment.isUserChecked()) {
            showSaveDialog(new TipsDialog.DoubleListener() {
                @Override
                public void onLeftClick() {
                    // Qualified super call so the base exit runs instead of this override, which
                    // would show the dialog again.
                    PromotionVisitingCardSettingActivity.super.goBack();
                }

                @Override
                public void onRightClick() {
                    // Skipped when the activity is already finishing or the fragment reference was
                    // cleared.
                    if (!isFinishing() && settingsFragment != null) {
                        settingsFragment.saveSwitches();
                    }
                }
            });
        } else {
            super.goBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (settingsFragment != null) {
            settingsFragment = null;
        }
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && settingsFragment != null && settingsFragment.isUserChecked()) {
            showSaveDialog(new TipsDialog.DoubleListener() {
                @Override
                public void onLeftClick() {
                    // Forwards the original Back event to the base handler, bypassing this
                    // override so the dialog is not shown a second time.
                    PromotionVisitingCardSettingActivity.super.onKeyDown(keyCode, event);
                }

                @Override
                public void onRightClick() {
                    if (!isFinishing() && settingsFragment != null) {
                        settingsFragment.saveSwitches();
                    }
                }
            });
            // Consumes the Back press so the activity stays open while the dialog waits for an
            // answer.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void rightAction() {
        super.rightAction();
        if (settingsFragment != null) {
            settingsFragment.saveSwitches();
        }
    }

    /**
     * The left button reads as not saving and the right as saving; the listener receives them as
     * onLeftClick and onRightClick.
     */
    private void showSaveDialog(TipsDialog.BaseTipListener listener) {
        new TipsDialog.Builder(this).setType(2)
                .setContent((CharSequence) "是否保存叠加设置？")
                .setLeftText("不保存")
                .setRightText("保存").setRightButtonColor(R.color.text_orange)
                .setListener(listener)
                .build().show();
    }

}
