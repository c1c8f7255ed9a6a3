/*
 * A dialog that shows one labelled text field per (label, value) pair and returns what the user
 * typed as one comma-joined string. Pairs must be set before the first show, because the rows are
 * built only once, in onCreate, inside the content layout that the parent inflated.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.tools.R;

import java.util.ArrayList;
import java.util.List;

public class InputValueDialog extends CommonDialog {

    private List<Pair<String, String>> pairs;
    /**
     * Filled in row order by createInputRow, and read in the same order by getInputValues.
     */
    private List<TextView> inputViews = new ArrayList<>();

    public InputValueDialog(Context context) {
        super(context, R.layout.dialog_content_value_edit_layout);
    }

    private void refreshViews() {
        // No pairs means no rows, and getInputValues then returns an empty string.
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        LinearLayout layout = (LinearLayout) getContentView();
        if (layout instanceof LinearLayout) {
            for (Pair<String, String> pair : pairs) {
                layout.addView(createInputRow(pair.first, pair.second), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

        }
    }

    public void setPairs(List<Pair<String, String>> pairs) {
        this.pairs = pairs;
    }

    public String getInputValues() {
        StringBuilder builder = new StringBuilder();
        for (TextView inputView : inputViews) {
            builder.append(inputView.getText() != null ? inputView.getText().toString().trim() : "");
            builder.append(",");
        }
        // Each value is trimmed and followed by a comma, and the last comma is cut off: fields " a
        // " and "b" give "a,b". Empty fields keep their slots, so "" and "b" give ",b".
        return builder.length() == 0 ? "" : builder.substring(0 , builder.length() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshViews();
    }

    @Override
    public void show() {
        super.show();
    }

    private View createInputRow(String title, String value) {
        // A null value shows as an empty field, and the label gets a trailing colon.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_input, null);
        TextView label = inflate.findViewById(R.id.label);
        label.setText(title + ":");
        EditText editText = inflate.findViewById(R.id.value);
        editText.setText(value == null ? "" : value);
        inputViews.add(editText);
        return inflate;
    }
}
