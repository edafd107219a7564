/*
 * Shows a category tree as a flat, indented RecyclerView list in the SlideActivity drawer. Tapping
 * a category that has children splices those children into the shared list right after it, or
 * removes every shown descendant. Tapping a childless category highlights it, closes the drawers
 * and opens a ListItemFragment with the stored products whose category id matches. Each Category's
 * idList carries its ancestor ids, which are written on expansion; onBindViewHolder turns the
 * list's size into the indent, and collapse uses it to find descendants. The list passed in is
 * changed in place, so the caller shares its contents with the adapter.
 */
package com.lorrelor.wardah.adapter;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrelor.wardah.ListItemFragment;
import com.lorrelor.wardah.R;
import com.lorrelor.wardah.SlideActivity;
import com.lorrelor.wardah.Util;
import com.lorrelor.wardah.model.Category;
import com.lorrelor.wardah.model.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class AdapterCategoryMenu extends RecyclerView.Adapter<AdapterCategoryMenu.ViewHolder> {

    private final List<Category> categoryList;
    private SlideActivity context;
    /**
     * Adapter position of the highlighted leaf row, or -1 for none; it is a position, not an id,
     * so every expand or collapse resets it to -1 before rows shift.
     */
    private int focusedItem = -1;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout wrap;
        private TextView titleTextView, folderTextView;
        private View dividerView;

        /**
         * Set on every bind and read by the click listener, so a click acts on the category this
         * row currently shows.
         */
        public Category category;

        public ViewHolder(View itemView) {
            super(itemView);

            wrap = (RelativeLayout) itemView.findViewById(R.id.wrap);
            titleTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            folderTextView = (TextView) itemView.findViewById(R.id.folderTextView);
            dividerView = itemView.findViewById(R.id.dividerView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category.getChildren().size() > 0) {
                        notifyItemChanged(focusedItem);
                        focusedItem = -1;
                        notifyItemChanged(focusedItem);
                        if (!category.isExpand()) {
                            category.setExpand(true);
                            // Each child inherits the parent's id plus the parent's own ancestors,
                            // so its idList names every ancestor: for root R with child C and
                            // grandchild G, expanding R gives C [R], then expanding C gives G [C,
                            // R]; the dedupe keeps first-seen order and stops repeated expansions
                            // from growing the list.
                            for (int index = 0; index < category.getChildren().size(); index++) {
                                // +id to all category
                                category.getChildren().get(index).getIdList().add(category.getId());

                                // +all id from parent category
                                category.getChildren().get(index).getIdList().addAll(category.getIdList());

                                // remove duplicate
                                category.getChildren().get(index).setIdList(new ArrayList<>(new LinkedHashSet<>(category.getChildren().get(index).getIdList())));

                                // just for debug
                                Log.d("MenuDebug", "" + category.getChildren().get(index).getIdList());
                            }
                            // Children go directly below the parent row, so a parent's shown
                            // descendants sit in one contiguous run after it, which the collapse
                            // branch relies on.
                            categoryList.addAll(getAdapterPosition() + 1, category.getChildren());
                            notifyItemRangeInserted(getAdapterPosition() + 1, category.getChildren().size());
                        } else {
                            category.setExpand(false);
                            // Removes every row whose idList contains this id, which means all
                            // shown descendants at any depth, not just direct children, and marks
                            // them collapsed so they reopen closed; with C and G shown under R,
                            // collapsing R removes both and count ends at 2.
                            Iterator<Category> iterator = categoryList.iterator();
                            int count = 0;
                            while (iterator.hasNext()) {
                                Category listCategory = iterator.next();
                                if (listCategory.getIdList().contains(category.getId())) {
                                    listCategory.setExpand(false);
                                    iterator.remove();
                                    count++;
                                }
                            }
                            // The removed rows are reported as one range starting right below the
                            // clicked row, where the expand branch inserted them.
                            notifyItemRangeRemoved(getAdapterPosition() + 1, count);
                        }
                    } else {
                        Log.d("MenuDebug", category.getId());
                        notifyItemChanged(focusedItem);
                        // getLayoutPosition is the position as currently drawn, so the highlight
                        // lands on the row the user touched.
                        focusedItem = getLayoutPosition();
                        notifyItemChanged(focusedItem);

                        context.mDrawerLayout.closeDrawers();
                        List<Item> itemList = new ArrayList<>();
                        // Only products whose category_id equals this category's id are passed on;
                        // with no stored products the fragment gets an empty list.
                        if (Util.getProducts(Util.getPreferences(context)) != null) {
                            for (Item item : Util.getProducts(Util.getPreferences(context))) {
                                if (item.getCategory_id().equals(category.getId())) {
                                    itemList.add(item);
                                }
                            }
                        }
                        FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // add puts the new list over whatever is already in R.id.content, and the
                        // back stack entry lets Back remove it.
                        ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                        ft.addToBackStack("back");
                        ft.commit();
                    }
                }
            });
        }

        public RelativeLayout getWrap() {
            return wrap;
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public TextView getFolderTextView() {
            return folderTextView;
        }

        public View getDividerView() {
            return dividerView;
        }
    }

    public AdapterCategoryMenu(SlideActivity context, List<Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Category data = categoryList.get(position);
        try {
            if (data != null) {
                holder.category = data;

                holder.getTitleTextView().setText(data.getName());

                // show folder indicator for categories with children
                if (data.getChildren().size() > 0) {
                    holder.getFolderTextView().setVisibility(View.VISIBLE);
                } else {
                    holder.getFolderTextView().setVisibility(View.INVISIBLE);
                }

                // set margin & color
                if (data.getIdList().size() > 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(Util.getPixelFromDP(context, 20 + 10 * data.getIdList().size()), 0, 0, 0);
                    holder.getTitleTextView().setLayoutParams(params);
                    if (focusedItem == position) {
                        holder.getDividerView().setBackgroundResource(R.color.white);
                        holder.getWrap().setBackgroundResource(R.drawable.button_green);
                        holder.getTitleTextView().setTextColor(context.getResources().getColor(R.color.white));
                        holder.getFolderTextView().setTextColor(context.getResources().getColor(R.color.colorAccent));
                    } else {
                        holder.getDividerView().setBackgroundResource(R.color.colorAccent);
                        holder.getWrap().setBackgroundResource(R.drawable.button_white_green);
                        holder.getTitleTextView().setTextColor(context.getResources().getColor(R.color.colorAccent));
                        holder.getFolderTextView().setTextColor(context.getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    holder.getDividerView().setBackgroundResource(R.color.white);
                    holder.getWrap().setBackgroundResource(R.drawable.button_green);
                    holder.getTitleTextView().setTextColor(context.getResources().getColor(R.color.white));
                    holder.getFolderTextView().setTextColor(context.getResources().getColor(R.color.white));

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(Util.getPixelFromDP(context, 20.0F), 0, 0, 0);
                    holder.getTitleTextView().setLayoutParams(params);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == categoryList ? 0 : categoryList.size());
    }
}
