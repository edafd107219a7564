/*
 * Shows a scrolling list of items handed in through the arguments, plus a back image. The `back`
 * string set in `getInstance` decides what that image does. If it is non-empty, the named
 * back-stack entry is popped, and then the one named "home". If it is empty, the activity closes.
 * `MainActivity` creates it with an empty `back`.
 */
package com.lorrelor.wardah;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrelor.wardah.adapter.AdapterItem;
import com.lorrelor.wardah.model.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListFragment extends Fragment {
    /**
     * Argument keys must match between `getInstance` and `onCreate`.
     */
    private static final String LIST_ITEM = "listItem";
    private static final String BACK = "back";
    private Context context;
    private List<Item> itemList = new ArrayList<>();
    private AdapterItem mAdapter;
    private RecyclerView mRecyclerView;
    private ImageView backImage;
    private String back;

    /**
     * The list is cast to `Serializable`, so the caller must pass a serializable list type such as
     * `ArrayList`, or the cast throws `ClassCastException`.
     */
    public static ListFragment getInstance(List<Item> itemList,String back) {
        ListFragment fragment = new ListFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(LIST_ITEM, (Serializable) itemList);
        arg.putString(BACK,back);
        fragment.setArguments(arg);
        return fragment;
    }

    public ListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            // This is an unchecked cast back to the list type stored by `getInstance`.
            itemList = (List<Item>) getArguments().getSerializable(LIST_ITEM);
            back = getArguments().getString(BACK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        backImage = (ImageView) view.findViewById(R.id.backImage);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the list from the arguments. With no arguments it gets the empty list
        // set in the field initializer.
        mAdapter = new AdapterItem(getActivity(), itemList);
        mRecyclerView.setAdapter(mAdapter);
        // The back image is always shown, whatever `back` holds.
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `back` must not be null here, since its length is read.
                if (back.length() > 0) {
                    // Inclusive, so the named entry is popped too.
                    getActivity().getSupportFragmentManager().popBackStack(back, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // This second pop queues after the first. If no entry named "home" exists, it
                    // pops nothing.
                    getActivity().getSupportFragmentManager().popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    // With no back-stack name, leaving the list closes the whole activity.
                    getActivity().finish();
                }
            }
        });
        return view;
    }
}
