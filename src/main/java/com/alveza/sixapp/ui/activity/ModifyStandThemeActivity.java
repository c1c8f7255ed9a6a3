/*
 * Drives a theme grid from shared state: initial shows a loading indicator and calls
 * BxrControler.getTheme, and the ThemeStandEvent that answers it fills the themes list and
 * attaches a new MAdapter. A tap stores clickedPosition and passes the tapped theme's fields as
 * extras to ActivateThemeActivity. getView records which row is flagged used in usedPosition, and
 * onActivityResult relies on both positions. The grid therefore has to be drawn before a result
 * arrives for usedPosition to be meaningful.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.base.util.CollectionUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.ThemeStandEvent;
import com.alveza.sixapp.entity.StandTheme;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.MyGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the themes loaded by BxrControler.getTheme and opens ActivateThemeActivity for the
 * tapped one. A 200 result moves the "in use" mark to it.
 */
public class ModifyStandThemeActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener{
    /**
     * Passed to startActivityForResult; onActivityResult looks only at the result code, not at
     * this value.
     */
    private static final int activateRequestCode = 100;

    private MyGridView themeGrid;
    private StandTheme standTheme;
    private ArrayList<StandTheme.Theme> themes;
    private MAdapter adapter;
    /**
     * Written on every tap so the result callback knows which theme was activated.
     */
    private int clickedPosition;
    /**
     * Changed only as a side effect of getView, so it holds the last used row the grid has drawn;
     * it starts at 0.
     */
    private int usedPosition = 0;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_modify_stand_theme);
    }

    @Override
    protected void initial() {
        initViews();
        loadThemes();
    }

    protected void initViews() {
        super.setTitle(R.string.site_diy);
        themeGrid = (MyGridView) findViewById(R.id.gv_themes);
        themeGrid.setOnItemClickListener(this);
    }

    protected void loadThemes() {
        showLoading();
        BxrControler.getTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeStandEvent(ThemeStandEvent event) {
        hideLoading();
        // hideLoading runs before this check so the indicator clears even when the event arrives
        // while finishing.
        if (isFinishing()) {
            return;
        }
        // Only states 1 and 3 are handled; any other state just hides the loading indicator.
        switch (event.state) {
            case 1:
                standTheme = event.data;
                // When the returned list is empty, themes and adapter keep their previous values
                // and the grid is left as it was.
                if (!CollectionUtils.isEmpty(standTheme.getThemes())) {
                    themes = standTheme.getThemes();
                    adapter = new MAdapter();
                    themeGrid.setAdapter(adapter);
                }
                break;

            case 3:
                ToastUtils.toastMessage(this,"网络不给力");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickedPosition = position;
        Intent intent = new Intent(this, ActivateThemeActivity.class);
        intent.putExtra("themeName", themes.get(position).getThemeName());
        intent.putExtra("themeFileName", themes.get(position).getThemeFileName());
        intent.putExtra("isVip", themes.get(position).getIsVip());
        intent.putExtra("used", themes.get(position).isUsed());
        intent.putExtra("themeId", themes.get(position).getThemeId());
        intent.putExtra("comment", themes.get(position).getComment());
        startActivityForResult(intent, activateRequestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. With the used theme at 2 and a tap on 5, a 200 result
        // clears 2, sets 5 and redraws the grid.
        if (resultCode == 200) {
            themes.get(usedPosition).setUsed(false);
            themes.get(clickedPosition).setUsed(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Besides the row's views, this keeps the tag's original text, colors and background so a
     * recycled row can drop the VIP style.
     */
    static class ViewHolder {
        private ImageView preview;
        private View activateMark;
        private TextView descText,tagText;
        private CharSequence defaultTagText;
        private ColorStateList defaultTagColors;
        private Drawable defaultTagBackground;
    }

    class MAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts through standTheme while getView reads themes; both come from
            // standTheme.getThemes() in the same event handler.
            return standTheme.getThemes().size();
        }

        @Override
        public Object getItem(int position) {
            return standTheme.getThemes().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ModifyStandThemeActivity.this, R.layout.item_stand_theme, null);
                holder = new ViewHolder();
                holder.preview = (ImageView) convertView.findViewById(R.id.iv_theme_preview);
                holder.activateMark = convertView.findViewById(R.id.activate_theme);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tagText = (TextView) convertView.findViewById(R.id.tv_tag);
                // The defaults are read once, right after inflation and before any VIP styling can
                // touch the view.
                holder.defaultTagText = holder.tagText.getText();
                holder.defaultTagColors = holder.tagText.getTextColors();
                holder.defaultTagBackground = holder.tagText.getBackground();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = themes.get(position).getImageUrl();
            // A null or empty URL shows the bundled placeholder image instead.
            if (!TextUtils.isEmpty(url)) {
                holder.preview.setImageURI(Uri.parse(url));
            } else {
                holder.preview.setImageResource(R.drawable.pic_main);
            }

            // Hidden first because a recycled view may still show the mark from another theme.
            holder.activateMark.setVisibility(View.INVISIBLE);
            if (themes.get(position).isUsed()) {
                usedPosition = position;
                holder.activateMark.setVisibility(View.VISIBLE);
            }

            holder.descText.setText(themes.get(position).getThemeName());
            // An isVip value of 1 gets the VIP text, color and background; any other value
            // restores the saved defaults, again because views are recycled.
            if(themes.get(position).getIsVip()==1){
                holder.tagText.setText("诚信通专属");
                holder.tagText.setTextColor(ContextCompat.getColor(ModifyStandThemeActivity.this, R.color.orange));
                holder.tagText.setBackgroundResource(R.drawable.theme_txt_shape_vip);
            } else {
                holder.tagText.setText(holder.defaultTagText);
                holder.tagText.setTextColor(holder.defaultTagColors);
                holder.tagText.setBackground(holder.defaultTagBackground);
            }
            return convertView;
        }
    }

}
