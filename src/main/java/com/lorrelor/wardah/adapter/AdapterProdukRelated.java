/*
 * Shows related Item objects in a RecyclerView using the item_related row layout, binding each
 * row's name and first image with Glide. Tapping a row opens a DetailItemFragment for that item
 * over R.id.content with a back stack entry. Unlike AdapterProduk, rows have no progress bar and
 * taps send no view logs.
 */
package com.lorrelor.wardah.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrelor.wardah.DetailItemFragment;
import com.lorrelor.wardah.R;
import com.lorrelor.wardah.model.Item;

import java.util.List;

public class AdapterProdukRelated extends RecyclerView.Adapter<AdapterProdukRelated.ViewHolder> {

    private FragmentActivity context ;
    private int focusedItem = -1;
    private final List<Item> itemList ;


    public AdapterProdukRelated(FragmentActivity context, List<Item> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public AdapterProdukRelated.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Item data = itemList.get(position);
        if(data != null){
            try {
                // Set first so the click listener, created once per holder, always opens the item
                // now shown in the row.
                holder.item = data;

                // An empty or null image list throws here; the inner catch clears the view so the
                // name below is still set.
                try {
                    Glide.with(context).load(data.getImages().get(0)).asBitmap().into(holder.getPhotoImageView());
                }catch (Exception e){
                    Glide.clear(holder.getPhotoImageView());
                }

                // Anything thrown past this point, such as a null from getNameTextView, is
                // swallowed by the empty outer catch, leaving the row partly bound.
                holder.getNameTextView().setText(data.getName());
            }catch (Exception e){

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return itemList==null?0:itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        private ImageView photoImageView;
        public Item item ;


        public ViewHolder(View itemView) {
            super(itemView);
            this.nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            this.photoImageView = (ImageView) itemView.findViewById(R.id.photoImageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Budi","masuk");
                    FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // add keeps the current fragment underneath, so Back returns to it.
                    ft.add(R.id.content, DetailItemFragment.getInstance(item));
                    ft.addToBackStack("back");
                    ft.commit();
                }
            });

        }

        public TextView getNameTextView() {
            return nameTextView;
        }

        public ImageView getPhotoImageView() {
            return photoImageView;
        }

    }
}
