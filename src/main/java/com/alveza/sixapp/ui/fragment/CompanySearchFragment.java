/*
 * Builds a search field over a list in code and, on each keystroke, filters a copy of the
 * companies passed to newInstance. filter fills the CompanyListAdapter with the matches. A tap
 * pops this fragment off the back stack and hands the company to the CompanyListFragment that is
 * then in fragment_container.
 */
package com.alveza.sixapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.ui.adapter.CompanyListAdapter;
import com.alveza.sixapp.ui.widget.MTextWatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the company list that CompanyListFragment already holds, by name or pinyin. A picked
 * company goes back to the list screen, which applies it as if it had been picked there.
 */
public class CompanySearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<Company> companies = new ArrayList<>();
    private CompanyListAdapter adapter;
    private ListView listView;

    public static CompanySearchFragment newInstance(List<Company> companies, int type) {
        CompanySearchFragment fragment = new CompanySearchFragment();
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList, which is Serializable, so the arguments keep their
        // own snapshot; a null list becomes an empty one.
        bundle.putSerializable("companies", companies == null ? new ArrayList<Company>() : new ArrayList<>(companies));
        bundle.putInt("typeKey", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Companies are read back from the arguments each time the view is built. Anything that is
        // not a List leaves the empty default, and the list then shows nothing.
        Serializable list = getArguments() == null ? null : getArguments().getSerializable("companies");
        if (list instanceof List) {
            companies = (List<Company>) list;
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(android.R.color.white);

        EditText searchEdit = new EditText(getContext());
        searchEdit.setSingleLine(true);
        searchEdit.setHint("搜索公司");
        root.addView(searchEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(getContext());
        adapter = new CompanyListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        searchEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }
        });
        // Calling filter with an empty query fills the list with every company before anything is
        // typed.
        filter("");
        searchEdit.requestFocus();
        return root;
    }

    /**
     * An empty query shows every company; otherwise a company matches when its name, or its
     * pinyin name, holds the query.
     */
    private void filter(String query) {
        // Query, name and pinyin are all lowercased with Locale.ROOT, so case does not matter:
        // typing " Abc " gives the key "abc", which matches a company named "ABC Group". A query
        // of only spaces trims to empty and shows every company.
        String key = query.trim().toLowerCase(Locale.ROOT);
        List<Company> result = new ArrayList<>();
        for (Company company : companies) {
            String name = company.getCompanyName();
            String pinyin = company.getPingyinName();
            if (TextUtils.isEmpty(key)
                    || (name != null && name.toLowerCase(Locale.ROOT).contains(key))
                    || (pinyin != null && pinyin.toLowerCase(Locale.ROOT).contains(key))) {
                result.add(company);
            }
        }
        adapter.setItems(result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted so the position indexes the adapter's own items; a null item
        // ends the tap here.
        Company company = adapter.getItem(position - listView.getHeaderViewsCount());
        if (company == null) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        // The pop runs at once, so the list fragment is already back in fragment_container when
        // findFragmentById looks for it; an asynchronous pop would not have run yet.
        manager.popBackStackImmediate();
        Fragment listFragment = manager.findFragmentById(R.id.fragment_container);
        if (listFragment instanceof CompanyListFragment) {
            ((CompanyListFragment) listFragment).onItemSelected(company);
        }
    }
}
