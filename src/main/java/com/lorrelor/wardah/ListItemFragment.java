/*
 * Shows a list of items as a two-column grid. getInstance puts the list into the fragment's
 * arguments, and onCreate reads it back into itemList. onCreateView then hands it to an
 * AdapterProduk on the inflated RecyclerView.
 */
package com.lorrelor.wardah;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelor.wardah.adapter.AdapterProduk;
import com.lorrelor.wardah.model.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of products over the slider; tapping one opens its detail.
 */
public class ListItemFragment extends Fragment {
    private static final String LIST_ITEM = "listItem";
    private List<Item> itemList = new ArrayList<>();

    public static ListItemFragment getInstance(List<Item> itemList) {
        ListItemFragment fragment = new ListItemFragment();
        Bundle arg = new Bundle();
        // The cast needs a list that is Serializable, as ArrayList is; any other list type fails
        // here with a ClassCastException.
        arg.putSerializable(LIST_ITEM, (Serializable) itemList);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * The empty constructor lets the system recreate the fragment, which then reads its list from
     * the saved arguments.
     */
    public ListItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, itemList keeps the empty list from its field initializer and never
        // becomes null.
        if (getArguments() != null) {
            itemList = (List<Item>) getArguments().getSerializable(LIST_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list_item, container, false);
        // A span count of 2 lays the items out in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new AdapterProduk(getActivity(), itemList));
        return recyclerView;
    }
}
