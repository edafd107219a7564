/*
 * Shows one product in detail. `getInstance` puts the `Item` in the arguments and `onCreate` reads
 * it back. `onCreateView` binds every view, then calls `setProduct` right away so the item passed
 * in is drawn at once, and fetches fresh detail by id. A successful reply replaces `item` and
 * calls `setProduct` again. `setProduct` rebuilds both lists, the texts and the main image, and
 * adds a color picker only for items with more than one color. The next and back arrows just step
 * that picker.
 */
package com.lorrelor.wardah;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorrelor.wardah.adapter.AdapterColor;
import com.lorrelor.wardah.adapter.AdapterProdukRelated;
import com.lorrelor.wardah.api.ApiClient;
import com.lorrelor.wardah.model.Item;
import com.lorrelor.wardah.model.ResultModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailItemFragment extends Fragment {
    /**
     * Single key used both to store the item in the arguments bundle and to read it back.
     */
    private static final String ITEM = "Item";
    private Context context;
    private Item item;
    private RecyclerView mRecyclerView, mRecyclerViewColor;
    private TextView titleTextView, descTextView, sizeTextView, priceTextView;
    private ImageView imageView, nextImageView, backImageView;
    private ProgressBar progressBar;
    /**
     * Stays null until `setProduct` sees more than one color, which is why both arrow handlers
     * check it first.
     */
    private AdapterColor adapterColor;

    /**
     * The item goes into the arguments, so `Item` must be `Serializable`, and the fragment
     * framework keeps the arguments when it recreates the fragment.
     */
    public static DetailItemFragment getInstance(Item item) {
        DetailItemFragment fragment = new DetailItemFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ITEM, item);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so data comes
     * only through the arguments.
     */
    public DetailItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity context is kept for the layout managers and for Glide in `setProduct`.
        context = getActivity();
        // The fragment must be built through `getInstance`, because without arguments `item` stays
        // null and `onCreateView` and `setProduct` dereference it.
        if (getArguments() != null) {
            item = (Item) getArguments().getSerializable(ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_item, container, false);
        nextImageView = (ImageView) view.findViewById(R.id.nextImageView);
        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a color adapter exists, taps on the arrows do nothing.
                if (adapterColor != null) {
                    adapterColor.next();
                }
            }
        });
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterColor != null) {
                    adapterColor.back();
                }
            }
        });
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        descTextView = (TextView) view.findViewById(R.id.descTextView);
        sizeTextView = (TextView) view.findViewById(R.id.sizeTextView);
        priceTextView = (TextView) view.findViewById(R.id.priceTextView);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Both lists scroll sideways, so related products and colors each sit in one row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewColor = (RecyclerView) view.findViewById(R.id.listColor);
        mRecyclerViewColor.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewColor.setItemAnimator(new DefaultItemAnimator());
        // This must run after every view above is bound, because `setProduct` writes to all of
        // them. Calling it before the network call shows the data passed in while the fresh copy
        // loads.
        setProduct();
        // Retrofit runs the callback on the main thread, so `setProduct` can touch views from
        // inside it.
        ApiClient.getWardahApiClient().getProdukDetail(item.getId()).enqueue(new Callback<ResultModel<Item>>() {
            @Override
            public void onResponse(Call<ResultModel<Item>> call, Response<ResultModel<Item>> response) {
                if (response.isSuccessful()) {
                    // Only a reply with no error object counts. Its first element then becomes the
                    // current item, and `setProduct` rebuilds everything, including a new color
                    // adapter.
                    if (response.body().getError() == null) {
                        item = response.body().getWardah().get(0);
                        setProduct();
                    }
                }
            }

            // A network failure is ignored, so the screen keeps the item from the arguments.
            @Override
            public void onFailure(Call<ResultModel<Item>> call, Throwable t) {
            }
        });
        return view;
    }

    private void setProduct() {
        // A new related-products adapter is set on every call, so a second call replaces the first
        // list rather than adding to it.
        mRecyclerView.setAdapter(new AdapterProdukRelated(getActivity(), item.getRelated()));
        // Any exception from the text or image part, such as an empty image list, hides the
        // spinner and is swallowed so the color setup below still runs.
        try {
            titleTextView.setText(item.getName());
            descTextView.setText(item.getDesc());
            sizeTextView.setText(item.getSize());
            priceTextView.setText(item.getPrice());
            // The spinner is shown before the load and hidden by either listener callback.
            // Returning false lets Glide still set the bitmap or the error image itself.
            progressBar.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(item.getImages().get(0))
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b, boolean b1) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
        }
        // A picker appears only for two or more colors. With null, zero or one color the list is
        // hidden, and the arrows keep whatever visibility the layout gives them.
        if (item.getColor() != null && item.getColor().size() > 1) {
            // The color, image and `colorno` lists go into the adapter together with the shared
            // spinner and main image view.
            adapterColor = new AdapterColor(getActivity(), item.getColor(), item.getImages(), item.getColorno(), progressBar, imageView);
            mRecyclerViewColor.setAdapter(adapterColor);
            mRecyclerViewColor.setVisibility(View.VISIBLE);
            backImageView.setVisibility(View.VISIBLE);
            nextImageView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewColor.setVisibility(View.GONE);
        }

    }
}
