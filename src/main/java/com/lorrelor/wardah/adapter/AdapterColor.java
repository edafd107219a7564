/*
 * Lists colour swatches with their labels and keeps one swatch selected, starting with the first.
 * Selecting a swatch, by tapping it or by stepping with next() and back(), redraws the old and new
 * rows and loads the matching image into photoImageView with Glide. progressBar stays visible
 * until that load succeeds or fails. colorList, colorNoList and imageList are parallel lists
 * indexed by adapter position. The image view and progress bar come from the caller, so this
 * adapter drives part of the screen outside its own RecyclerView.
 */
package com.lorrelor.wardah.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorrelor.wardah.R;

import java.util.List;

public class AdapterColor extends RecyclerView.Adapter<AdapterColor.ViewHolder> {

    /**
     * colorList holds hex colour codes without '#'. imageList and colorNoList are read by the same
     * index and must be at least as long as colorList.
     */
    private final List<String> colorList;
    private final List<String> colorNoList;
    private FragmentActivity context;
    /**
     * Position of the selected swatch; 0 frames the first row before any selection, though its
     * image is not loaded here.
     */
    private int focusedItem = 0;
    private List<String> imageList;
    private ImageView photoImageView;
    private ProgressBar progressBar;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View wrapView;
        private RelativeLayout viewColor;
        private TextView colorTextView;

        public String item;
        /**
         * Set on each bind from imageList at this row's position, and passed to Glide when the row
         * is tapped.
         */
        public String itemImage;

        public ViewHolder(View itemView) {
            super(itemView);
            wrapView = itemView.findViewById(R.id.wrapView);
            viewColor = (RelativeLayout) itemView.findViewById(R.id.viewColor);
            colorTextView = (TextView) itemView.findViewById(R.id.colorTextView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshing both the old and the new position moves the colorPrimary frame
                    // from one row to the other.
                    notifyItemChanged(focusedItem);
                    focusedItem = getLayoutPosition();
                    notifyItemChanged(focusedItem);
                    // The bar is shown before the request and hidden by either listener callback,
                    // so it clears whether the load succeeds or fails.
                    progressBar.setVisibility(View.VISIBLE);
                    Glide
                            .with(context)
                            .load(itemImage)
                            .asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    // Returning false leaves Glide to handle the failure in its
                                    // usual way; the listener only hides the bar.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    // Returning false lets Glide set the bitmap into
                                    // photoImageView itself.
                                    return false;
                                }
                            })
                            .into(photoImageView);
                }
            });
        }

        public TextView getColorTextView() {
            return colorTextView;
        }

        public View getWrapView() {
            return wrapView;
        }

        public View getViewColor() {
            return viewColor;
        }
    }

    public AdapterColor(FragmentActivity context, List<String> colorList, List<String> imageList, List<String> colorNoList, ProgressBar progressBar, ImageView photoImageView) {
        this.colorList = colorList;
        this.imageList = imageList;
        this.colorNoList = colorNoList;
        this.context = context;
        this.progressBar = progressBar;
        this.photoImageView = photoImageView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String data = colorList.get(position);
        try {
            if (data != null) {
                holder.item = data;
                holder.itemImage = imageList.get(position);
                // This cast assumes the viewColor background in item_color is a GradientDrawable.
                // mutate() keeps each swatch's colour its own instead of in the shared resource state.
                GradientDrawable shape = (GradientDrawable) holder.getViewColor().getBackground().mutate();
                // Rows are recycled, so both the framed and the transparent case must be set or a
                // reused row could keep an old frame.
                if (focusedItem == position) {
                    holder.getWrapView().setBackgroundResource(R.color.colorPrimary);
                } else {
                    holder.getWrapView().setBackgroundResource(R.color.transparent);
                }
                holder.getColorTextView().setText(colorNoList.get(position));
                // Prepends '#', so codes like "FF0000" are expected. A code Color.parseColor
                // rejects throws and is swallowed below, after the highlight and label are set.
                shape.setColor(Color.parseColor("#" + data));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return (null == colorList ? 0 : colorList.size());
    }

    /**
     * Moves the selection one swatch forward and loads that image by index from imageList, so it
     * works even when the target row is off screen; with 3 swatches and focusedItem 1 it moves to
     * 2, and a further call does nothing, as does any call with one swatch or none.
     */
    public void next() {
        if (colorList.size() > 1 && focusedItem < colorList.size() - 1) {
            focusedItem = focusedItem + 1;
            // The row just left, now focusedItem - 1, loses its frame and the new one gains it.
            notifyItemChanged(focusedItem - 1);
            notifyItemChanged(focusedItem);
            progressBar.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(imageList.get(focusedItem))
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoImageView);
        }
    }

    /**
     * Mirror of next(): steps back one swatch and loads its image, ignored at position 0 or with
     * fewer than two swatches.
     */
    public void back() {
        if (colorList.size() > 1 && focusedItem > 0) {
            focusedItem = focusedItem - 1;
            // The row just left is now one above focusedItem, so it is refreshed to drop its
            // frame.
            notifyItemChanged(focusedItem + 1);
            notifyItemChanged(focusedItem);
            progressBar.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(imageList.get(focusedItem))
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoImageView);
        }
    }
}
