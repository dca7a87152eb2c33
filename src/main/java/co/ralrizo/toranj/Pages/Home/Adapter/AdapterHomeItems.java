/*
 * Supplies the Home page grid, one tile per ItemHome. Each tile shows the item's title and, when
 * set, its icon. A click creates a new instance of the item's fragment class and routes to it
 * through Moni.Router.
 */
package co.ralrizo.toranj.Pages.Home.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Pages.Home.Structure.ItemHome;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;

import java.util.ArrayList;
import java.util.List;

public class AdapterHomeItems extends RecyclerView.Adapter<AdapterHomeItems.AdapterHomeItemsViewHolder> {
    /**
     * A private copy of the list, so later changes to the caller's list do not reach the adapter.
     */
    private final List<ItemHome> items = new ArrayList<>();

    public AdapterHomeItems(List<ItemHome> items) {
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public AdapterHomeItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application-wide Moni context rather than the parent's context.
        return new AdapterHomeItemsViewHolder(LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_home_item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHomeItemsViewHolder holder, int position) {
        holder.fill(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AdapterHomeItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemHome item;

        private final ImageView icon;
        private final TextView title;

        public AdapterHomeItemsViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.fragment_home_grid_item_iv_icon);
            title = itemView.findViewById(R.id.fragment_home_grid_item_tv_title);
        }

        public void fill(ItemHome item) {
            if (item == null)
                return;

            title.setText(item.title);
            // An icon id of 0 skips setImageResource, which leaves the image the view already
            // shows.
            if (item.icon != 0)
                icon.setImageResource(item.icon);
            this.item = item;

            // The listener is attached only after a non-null item is stored, so onClick always has
            // an item to read.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // newInstance calls the fragment's no-argument constructor. If that fails, the
                // exception is printed and no navigation happens.
                Moni.Router.to(item.fragment.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
