/*
 * Runs a customer search screen. The static starters put the keyword, select flag and optional
 * customer list into the intent, and initial() reads them back. Each edit of the search box passes
 * its trimmed text to a SearchProxy, which reports matches through onResults into the adapter. A
 * tapped CustomSearchRecord is either returned as the result or opened in CustomArchivesActivity,
 * depending on the select flag. onDestroy releases the proxy and clears the field, and the text
 * watcher checks that field before searching.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.ui.adapter.CustomSearchAdapter;
import com.alveza.sixapp.search.CustomSearchRecord;
import com.alveza.sixapp.search.Record;
import com.alveza.sixapp.search.SearchProxy;
import com.alveza.sixapp.search.SearchResultListener;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the customers by name, pinyin or phone as the user types (SearchProxy). In select mode a
 * tapped customer is handed back in the "custom" extra; otherwise the customer's archive opens.
 * Extras: "keyword", "select", and "customers" to search only the given list.
 */
public class CustomSearchActivity extends ToolBarCommonActivity implements SearchResultListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys shared by the starters and initial(); both sides must use the same
     * strings.
     */
    private static final String EXTRA_KEYWORD = "keyword";
    private static final String EXTRA_SELECT = "select";
    private static final String EXTRA_CUSTOMERS = "customers";

    private EditText searchEdit;
    private ListView listView;
    private View emptyView;
    private CustomSearchAdapter adapter;
    private SearchProxy searchProxy;
    private boolean selectMode;

    /**
     * Opens the screen with an empty search box.
     */
    public static void start(Activity activity, boolean select, int requestCode) {
        start(activity, null, select, requestCode);
    }

    public static void start(Activity activity, String keyword, boolean select, int requestCode) {
        startSearch(activity, keyword, select, requestCode);
    }

    /**
     * A null activity is ignored. Only select mode starts for a result, so requestCode matters
     * only when select is true. A browsing start ignores it.
     */
    public static void startSearch(Activity activity, String keyword, boolean select, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CustomSearchActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        intent.putExtra(EXTRA_SELECT, select);
        if (select) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Always opens in select mode, limited to the given customers. The list is copied into an
     * ArrayList so it can travel as a Serializable extra. A null list is put as null, and
     * initial() then hands SearchProxy a null list.
     */
    public static void startSearchInList(Activity activity, List<Custom> customers, String keyword, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CustomSearchActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        intent.putExtra(EXTRA_SELECT, true);
        intent.putExtra(EXTRA_CUSTOMERS, customers == null ? null : new ArrayList<>(customers));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_custom_search);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initial() {
        setTitle(R.string.custom_search_title);
        searchEdit = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_search);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new CustomSearchAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        Intent intent = getIntent();
        selectMode = intent.getBooleanExtra(EXTRA_SELECT, false);
        Serializable customers = intent.getSerializableExtra(EXTRA_CUSTOMERS);
        // A missing extra is null and fails the instanceof test, so the proxy gets null instead of
        // throwing on the cast.
        searchProxy = new SearchProxy(this, customers instanceof List ? (List<Custom>) customers : null);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The proxy is null after onDestroy, so text changes that arrive late start no
                // search.
                if (searchProxy != null) {
                    // Surrounding spaces are dropped, so " 张 " searches for "张".
                    searchProxy.search(s.toString().trim());
                }
            }
        });
        String keyword = intent.getStringExtra(EXTRA_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            // Puts the cursor after the prefilled keyword so the user can keep typing.
            searchEdit.setSelection(keyword.length());
        }
    }

    @Override
    protected void onDestroy() {
        if (searchProxy != null) {
            // Released and cleared before super.onDestroy, which stops later edits and results
            // from using it.
            searchProxy.release();
            searchProxy = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSearchStarted() {
    }

    @Override
    public void onResults(List<Record> records, boolean hasMore) {
        // A null result list is shown as an empty list.
        adapter.setItems(records == null ? new ArrayList<Record>() : records);
        // The "no result" view shows only for a non-null empty list; a null list hides it.
        emptyView.setVisibility(records != null && records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchFinished() {
    }

    @Override
    public void onSearchCancelled() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Record record = adapter.getItem(position);
        // Rows that are not customer records, or that carry no customer, do nothing on a tap.
        if (!(record instanceof CustomSearchRecord) || ((CustomSearchRecord) record).customer == null) {
            return;
        }
        Custom customer = ((CustomSearchRecord) record).customer;
        if (selectMode) {
            Intent data = new Intent();
            // The customer goes back under the "custom" key. The caller reads it in
            // onActivityResult with the requestCode it passed.
            data.putExtra("custom", customer);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // The search screen stays open under the archive, so Back returns to the results.
            CustomArchivesActivity.startWithCustom(this, customer);
        }
    }
}
