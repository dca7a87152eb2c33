/*
 * Shows salary categories in a RecyclerView, one card per category with its title followed by a
 * row for each item that should be displayed. onCreateViewHolder inflates the card,
 * onBindViewHolder hands the category at that position to the holder's fill, and fill rebuilds the
 * rows from scratch on every bind. The adapter keeps the caller's list by reference, so changes
 * made to it elsewhere appear only after the adapter is notified.
 */
package co.ralrizo.toranj.Pages.Profile.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Pages.Profile.Structure.StructureSalaryCategory;
import co.ralrizo.toranj.Pages.Profile.Structure.StructureSalaryItem;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;

import java.util.List;

public class AdapterSalaryCategory extends RecyclerView.Adapter<AdapterSalaryCategory.AdapterSalaryCategoryViewHolder> {

    /**
     * Same list object the constructor received, not a copy.
     */
    private final List<StructureSalaryCategory> items;

    public AdapterSalaryCategory(List<StructureSalaryCategory> categories) {

        items = categories;

    }

    @NonNull
    @Override
    public AdapterSalaryCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterSalaryCategoryViewHolder(
                LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_salary_detail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterSalaryCategoryViewHolder holder, int position) {
        holder.fill(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AdapterSalaryCategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvCategoryTitle;
        private final LinearLayout llContainer;

        public AdapterSalaryCategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCategoryTitle = itemView.findViewById(R.id.fragment_salary_detail_list_tv_category_title);
            llContainer = itemView.findViewById(R.id.fragment_salary_detail_list_ll_row_container);

        }


        /**
         * Walks category.items in stored order rather than through getItems(), so no sort by the
         * sort field happens here.
         */
        public void fill(StructureSalaryCategory category) {

            this.tvCategoryTitle.setText(category.title);
            // A recycled holder still holds the rows of the category it showed before.
            llContainer.removeAllViews();

            for (int i = 0; i < category.items.size(); i++) {

                StructureSalaryItem item = category.items.get(i);
                // An item with visible false never gets a row.
                if(!item.visible)
                    continue;

                // Only an amount of exactly 0 is hidden, and only when hideOnZero is set; an item
                // with amount 0 and hideOnZero false still shows a formatted zero.
                if(item.hideOnZero && item.amount == 0)
                    continue;

                // The container is passed as parent so the row gets its layout params, but
                // attachToRoot is false because the row is added explicitly below.
                ConstraintLayout row = (ConstraintLayout) LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_salary_detail_list_item_row, llContainer, false);
                TextView tvItemTitle = row.findViewById(R.id.fragment_salary_detail_list_row_tv_title);
                TextView tvItemAmount = row.findViewById(R.id.fragment_salary_detail_list_row_tv_amount);

                tvItemTitle.setText(item.title);
                tvItemAmount.setText(PersianTools.moneyFormat(item.amount));

                llContainer.addView(row);
            }

        }

    }
}
