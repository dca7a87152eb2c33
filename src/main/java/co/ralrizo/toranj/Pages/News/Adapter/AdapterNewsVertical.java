package co.ralrizo.toranj.Pages.News.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Pages.News.FragmentNewsDetail;
import co.ralrizo.toranj.Pages.News.Structure.StructureNews;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.View.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code Adapter} class for News view in {@code RecyclerView} component
 */
public class AdapterNewsVertical extends RecyclerView.Adapter<AdapterNewsVertical.AdapterNewsViewHolder> {
    /**
     * A main structure of news {@code List}.
     */
    private List<StructureNews> items;

    /* --- Adapter methods ------------------------------------------------- */

    /**
     * Loads the news items that are not hot.
     */
    public AdapterNewsVertical() {
        // Takes a snapshot of the non-hot items. Later changes in newsManager show only in a newly
        // built adapter.
        items = new ArrayList<>();
        items.addAll(App.newsManager.getNotHot());
    }

    @Override
    public AdapterNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterNewsViewHolder(LayoutInflater.from(Moni.getContext())
                .inflate(R.layout.fragment_news_list_vertical_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AdapterNewsViewHolder holder, int position) {
        holder.fill(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /* --- Custom RV items ------------------------------------------------- */

    /**
     * {@code ViewHolder} of News RV item.
     */
    public static class AdapterNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Structure of current {@code item}
         */
        private StructureNews news;

        /**
         * Main views
         */
        private final TextView title, description, date;
        private final ImageView thumbnail;

        /**
         * Simply call constructor.
         *
         * @param itemView sent current item view
         */
        public AdapterNewsViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.fragment_news_list_vertical_tv_title);
            description = itemView.findViewById(R.id.fragment_news_list_vertical_tv_description);
            date = itemView.findViewById(R.id.fragment_news_list_vertical_tv_date);
            thumbnail = itemView.findViewById(R.id.fragment_news_list_vertical_iv_thumb);
        }

        /**
         * Fill view with data.
         *
         * @param item A {@code StructureNews}
         */
        public void fill(StructureNews item) {
            // A null item returns before the views, news or click listener are touched. A recycled
            // holder then keeps its previous item and click target.
            if (item == null)
                return;

            title.setText(item.title);
            description.setText(item.briefText);
            thumbnail.loadFromAir(item.imageUrl);
            date.setText(item.date == null ? "" : item.date.toSolar());

            // Kept on the holder so a click opens the item bound last, since holders are reused
            // across positions.
            news = item;

            // The listener is set on every bind. A holder that has never been filled does not
            // respond to clicks.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A new detail fragment is created per click. setItem must run before routing, because
            // the detail view reads item when it is created.
            FragmentNewsDetail fragmentNewsDetail = new FragmentNewsDetail();
            fragmentNewsDetail.setItem(news);

            Moni.Router.to(fragmentNewsDetail);
        }
    }
}
