/*
 * Lists products and folders for a browsing screen where folder rows drill into sub-lists and
 * product rows open a detail pane. A folder tap pops the back stack through the entry named "home"
 * that product taps push. It then shows the folder's cached list from preferences at once, if one
 * exists, and always fetches the folder from the API to refresh that cache. A ListFragment is
 * built from the response only when no cached list was shown. A product tap highlights the row and
 * replaces the detail container with a DetailItemFragment.
 */
package com.lorrelor.wardah.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelor.wardah.DetailItemFragment;
import com.lorrelor.wardah.ListFragment;
import com.lorrelor.wardah.R;
import com.lorrelor.wardah.Util;
import com.lorrelor.wardah.api.ApiClient;
import com.lorrelor.wardah.model.Item;
import com.lorrelor.wardah.model.ResultModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterItem extends RecyclerView.Adapter<AdapterItem.ViewHolder> {

    private final List<Item> itemList;
    private FragmentActivity context;
    /**
     * Position of the highlighted product row, -1 for none; folder taps leave it unchanged.
     */
    private int focusedItem = -1;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout wrap;
        private TextView titleTextView;
        private ImageView catIndicator;

        /**
         * Bound on each onBindViewHolder; the click listener acts on it.
         */
        public Item item;

        public ViewHolder(View itemView) {
            super(itemView);

            wrap = (LinearLayout) itemView.findViewById(R.id.wrap);
            titleTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            catIndicator = (ImageView) itemView.findViewById(R.id.catIndicator);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIs_folder() == 1) {
                        // go deeper
                        context.getSupportFragmentManager().popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // sudah records whether the cached list was already shown; finalSudah
                        // copies it for the anonymous callback, and it stops the response from
                        // adding a second ListFragment for the same folder.
                        boolean sudah = false;
                        if (Util.getListItem(Util.getPreferences(context), item.getId()) != null) {
                            FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                            // Each level is pushed under the folder's name, so Back returns to the
                            // previous list with the reverse animations.
                            ft.add(R.id.listContainer, ListFragment.getInstance(Util.getListItem(Util.getPreferences(context), item.getId()), item.getName()));
                            ft.addToBackStack(item.getName());
                            ft.commit();
                            sudah = true;
                        }

                        final boolean finalSudah = sudah;
                        ApiClient.getWardahApiClient()
                                .getListProdukDetail(item.getId())
                                .enqueue(new Callback<ResultModel<Item>>() {
                                    @Override
                                    public void onResponse(Call<ResultModel<Item>> call, Response<ResultModel<Item>> response) {
                                        // The fragment is committed when the response arrives,
                                        // even after the activity has saved its state.
                                        // Failed responses and network failures are ignored
                                        // without notice.
                                        if (response.isSuccessful()) {
                                            if (response.body().getError() == null) {
                                                // The fresh list replaces the cache even when the
                                                // cached copy is already on screen, so the new data
                                                // shows on the next visit to this folder.
                                                Util.saveListItem(Util.getPreferences(context), response.body().getWardah(), item.getId());
                                                if (!finalSudah) {
                                                    FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
                                                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                                                    ft.add(R.id.listContainer, ListFragment.getInstance(response.body().getWardah(), item.getName()));
                                                    ft.addToBackStack(item.getName());
                                                    ft.commitAllowingStateLoss();
                                                }
                                            } else {
                                                // A body carrying an error object shows its message
                                                // and opens nothing.
                                                Toast.makeText(context, response.body().getError().getMsg(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResultModel<Item>> call, Throwable t) {
                                    }
                                });
                    } else {
                        // Refreshing the old and new positions moves the highlight;
                        // getLayoutPosition gives the row as currently drawn.
                        notifyItemChanged(focusedItem);
                        focusedItem = getLayoutPosition();
                        notifyItemChanged(focusedItem);

                        // show detail
                        FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // replace leaves only the new detail fragment in the container, and the
                        // "home" name is what the folder branch pops to close it.
                        ft.replace(R.id.detailContainer, DetailItemFragment.getInstance(item));
                        ft.addToBackStack("home");
                        ft.commit();
                    }
                }
            });
        }

        public LinearLayout getWrap() {
            return wrap;
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public ImageView getCatIndicator() {
            return catIndicator;
        }
    }

    public AdapterItem(FragmentActivity context, List<Item> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item data = itemList.get(position);
        try {
            if (data != null) {
                holder.item = data;
                holder.getTitleTextView().setText(data.getName());
                // Only folders show catIndicator; GONE also removes its space from the row.
                if (data.getIs_folder() == 1) {
                    holder.getCatIndicator().setVisibility(View.VISIBLE);
                } else {
                    holder.getCatIndicator().setVisibility(View.GONE);
                }

                // Both branches set the background because rows are recycled and may carry an
                // earlier row's highlight.
                if (focusedItem == position) {
                    holder.getWrap().setBackgroundResource(R.drawable.button_only_green_darks);
                } else {
                    holder.getWrap().setBackgroundResource(R.drawable.button_green_dark);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return (null == itemList ? 0 : itemList.size());
    }
}
