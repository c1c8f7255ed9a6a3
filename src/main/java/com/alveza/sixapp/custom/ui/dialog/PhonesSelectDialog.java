/*
 * Shows an untitled, centered, full-width dialog that lists a customer's contact entries and, when
 * one is tapped, either dials it or opens a text message to it, then closes. The constructor sets
 * up the window and then builds the list, filling the inner adapter with custom.getContactInfos().
 * The adapter draws each entry's value into a reused row. Which of the two actions runs depends
 * only on the action type passed to the constructor.
 */
package com.alveza.sixapp.custom.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class PhonesSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context context;
    private Custom custom;
    private int actionType;//操作类型 0: call; 1:msg

    private ListView listView;
    private PhonesSelectAdapter adapter;

    public PhonesSelectDialog(Context context,Custom custom,int at) {
        super(context);
        this.context=context;
        this.custom=custom;
        actionType=at;
        // Android requires window features to be requested before setContentView, so these two
        // calls cannot swap places.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_phones_select);
        // A color of 0 is fully transparent, so only the layout's own background is visible around
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        // initViews looks up views by id, so it must run after setContentView has inflated the
        // layout.
        initViews();
    }

    private void initViews() {
        adapter=new PhonesSelectAdapter(context);
        listView=(ListView) this.findViewById(R.id.phone_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setData(custom.getContactInfos());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header count turns the ListView position into an adapter index; with no
        // headers the two are the same.
        ContactInfo info=adapter.getItem(position - listView.getHeaderViewsCount());
        // Any action type other than 0 or 1 matches no case, so the tap only closes the dialog.
        switch (actionType){
            case 0:
                //call
                AndroidUtils.call(context, info.getValue());
                break;
            case 1:
                //msg
                AndroidUtils.sendMsg(context, info.getValue(), "");
                break;
        }
        // The dialog closes after any tap, whether or not an action ran.
        dismiss();
    }

    public class PhonesSelectAdapter extends MyBaseAdapter<ContactInfo> {

        public PhonesSelectAdapter(Context context) {
            // This writes into the dialog's context field, not a field of the adapter; getView
            // later inflates rows with that context.
            PhonesSelectDialog.this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhonesHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(PhonesSelectDialog.this.context).inflate(R.layout.item_phones, null);
                holder = new PhonesHolder(convertView);
                convertView.setTag(holder);
            } else {
                // A recycled row keeps its holder in its tag, so the TextView lookup happens only
                // once per inflated row.
                holder = (PhonesHolder) convertView.getTag();
            }

            ContactInfo item = this.getItem(position);
            holder.checkTag.setText(item.getValue());
            return convertView;
        }

        class PhonesHolder {
            public TextView checkTag;

            public PhonesHolder(View view) {
                checkTag = (TextView) view.findViewById(R.id.check_tag);
            }
        }
    }
}
