/*
 * Shows a list of Item objects as product rows in a RecyclerView, each with its name and first
 * image, loaded by Glide while a progress bar stays visible until the load ends. Tapping a row
 * opens a DetailItemFragment for that item over R.id.content and records a view. The views are
 * counted in a LogView list kept in preferences through Util. Each tap merges into that list and
 * posts the whole list as JSON to logProduct. The stored list is replaced with null only when the
 * server answers status "OK"; otherwise the merged list is saved for the next tap.
 */
package com.lorrelor.wardah.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import com.lorrelor.wardah.DetailItemFragment;
import com.lorrelor.wardah.R;
import com.lorrelor.wardah.Util;
import com.lorrelor.wardah.api.ApiClient;
import com.lorrelor.wardah.model.Item;
import com.lorrelor.wardah.model.LogView;
import com.lorrelor.wardah.model.ResultModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterProduk extends RecyclerView.Adapter<AdapterProduk.ViewHolder> {

    private FragmentActivity context ;
    private int focusedItem = -1;
    private final List<Item> itemList ;


    public AdapterProduk(FragmentActivity context, List<Item> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public AdapterProduk.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_produk, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getItemCount reports zero for a null list, so this get only runs on a real list; a null
        // entry is skipped and the row keeps whatever an earlier bind put in its views.
        Item data = itemList.get(position);
        if(data != null){
            try {
                // The click listener is made once per holder in its constructor, so it reads this
                // field to act on the item currently bound to a recycled row.
                holder.item = data;
                holder.getNameTextView().setText(data.getName());
                // get(0) throws when the image list is empty or null, which lands in the catch
                // below; both listener methods hide the progress bar and return false so Glide
                // still handles the result itself and sets the bitmap into the view.
                Glide.with(context).load(data.getImages().get(0)).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        holder.getProgressBar().setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.getProgressBar().setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.getPhotoImageView());
            }catch (Exception e){
                // Clearing stops any earlier request for this recycled view from putting another
                // product's picture on this row.
                Glide.clear(holder.getPhotoImageView());
                holder.getProgressBar().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList==null?0:itemList.size();
    }

    /**
     * Non-static so the click handler can use the adapter's activity for fragment transactions and
     * preferences.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView nameTextView;
        private ImageView photoImageView;
        public Item item ;


        public ViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            this.nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            this.photoImageView = (ImageView) itemView.findViewById(R.id.photoImageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // add rather than replace keeps the list fragment underneath, and the back
                    // stack entry lets Back pop the detail view off again.
                    ft.add(R.id.content, DetailItemFragment.getInstance(item));
                    ft.addToBackStack("back");
                    ft.commit();



                    // Count this view together with any pending ones; keep them stored if sending fails
                    List<LogView> logViewList = new ArrayList<>();
                    // A null result means nothing is pending, so counting starts from the empty
                    // list.
                    if(Util.getLogProduct(Util.getPreferences(context)) != null){
                        logViewList = Util.getLogProduct(Util.getPreferences(context));
                    }

                    // Linear search by id: with stored [{A,2}], tapping A gives [{A,3}], while
                    // tapping B gives [{A,2},{B,1}].
                    boolean sudah = false;
                    for(LogView logView : logViewList){
                        if(logView.getId().equals(item.getId())){
                            logView.setCount_views(logView.getCount_views()+1);
                            sudah = true;
                            break;
                        }
                    }

                    if(!sudah){
                        logViewList.add(new LogView(item.getId(), 1));
                    }

                    Gson gson = new Gson();
                    // The callback needs an effectively final reference to save the same merged
                    // list when sending fails.
                    final List<LogView> finalLogViewList = logViewList;
                    ApiClient.getWardahApiClient().logProduct(gson.toJson(logViewList)).enqueue(new Callback<ResultModel>() {
                        @Override
                        public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                            // Any reply that is not a success with status "OK" keeps the counts,
                            // so they are sent again with the next tap.
                            if(response.isSuccessful() && response.body().getStatus().equals("OK")){
                                Util.saveLogProduct(Util.getPreferences(context),null);
                            }else {
                                Util.saveLogProduct(Util.getPreferences(context),finalLogViewList);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultModel> call, Throwable t) {
                            // Network errors also keep the merged counts stored.
                            Util.saveLogProduct(Util.getPreferences(context),finalLogViewList);
                        }
                    });
                }
            });

        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getNameTextView() {
            return nameTextView;
        }

        public ImageView getPhotoImageView() {
            return photoImageView;
        }

    }
}
