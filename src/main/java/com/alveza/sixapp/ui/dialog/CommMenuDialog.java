/*
 * Shows a transparent-themed dialog holding a plain list of text rows, with an optional title and
 * divider above it. The constructor inflates the layout, binds the views, attaches one adapter to
 * the list and hides the title. setItems then replaces the shared row list and refreshes the
 * adapter, which reads that list on every redraw. Row clicks go straight to the listener handed to
 * setOnItemClickListener.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.sixapp.R;

import java.util.ArrayList;
import java.util.List;

public class CommMenuDialog extends Dialog {

    Context context;

    ListView listView;

    TextView titleView;

    ImageView titleLine;

    /**
     * Row height in pixels, read from a dimension resource in the constructor before any row is
     * built; every row gets this fixed height.
     */
    int itemHeight = 0;

    MenuAdapter adapter;

    /**
     * Backing list owned by the dialog; the adapter reads it directly, so callers change it only
     * through setItems.
     */
    ArrayList<String> items = null;

    public CommMenuDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public CommMenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_menu_layout);
        titleView = (TextView) findViewById(R.id.menu_title_text);
        titleLine = (ImageView) findViewById(R.id.menu_title_line);
        listView = (ListView) findViewById(R.id.menu_list_action_listview);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dp_55);

        items = new ArrayList<String>();
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);

        hideMenuTitle(); //默认情况下，菜单标题隐藏
    }

    /**
     * Copies the given strings into the owned list instead of keeping the caller's list, then
     * notifies the adapter so the rows redraw; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
    }

    public void setMenuTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void hideMenuTitle() {
        titleView.setVisibility(View.GONE);
        titleLine.setVisibility(View.GONE);
    }

    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are built in code rather than inflated; a recycled row keeps its styling, so
            // only its text is reset below.
            if (view == null) {
                TextView textView = new TextView(context);
                view = textView;
                textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_10), 0, context.getResources()
                        .getDimensionPixelSize(R.dimen.dp_10), 0);
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // The size is in scaled pixels, the TextView default unit.
                textView.setTextSize(15);
                // -1 is MATCH_PARENT, so each row spans the list width at the fixed itemHeight.
                view.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
            }
            ((TextView) view).setText(items.get(i));

            return view;
        }
    }

}
