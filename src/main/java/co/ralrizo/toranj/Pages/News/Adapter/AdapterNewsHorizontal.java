package co.ralrizo.toranj.Pages.News.Adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Pages.News.Structure.StructureNews;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.View.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code Adapter} class for News view in {@code RecyclerView} component
 */
public class AdapterNewsHorizontal extends RecyclerView.Adapter<AdapterNewsHorizontal.AdapterNewsViewHolder> {
    /**
     * A main structure of news {@code List}.
     */
    private List<StructureNews> items;

    /* --- Adapter methods ------------------------------------------------- */

    /**
     * Loads the hot news items.
     */
    public AdapterNewsHorizontal() {
        // Takes a snapshot of the hot items. Later changes in newsManager show only in a newly
        // built adapter.
        items = new ArrayList<>();
        items.addAll(App.newsManager.getHot());
    }

    @Override
    public AdapterNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the app context from Moni. The parent is passed only for layout params,
        // since attachToRoot is false.
        return new AdapterNewsViewHolder(LayoutInflater.from(Moni.getContext())
                .inflate(R.layout.fragment_news_list_horizontal_item,parent,false));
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
    public static class AdapterNewsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Main views
         */
        private final TextView title, description, date;
        private final ImageView thumbnail;

        /**
         * Simply call constructor.
         * @param itemView sent current item view
         */
        public AdapterNewsViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.fragment_news_list_horizontal_tv_title);
            description = itemView.findViewById(R.id.fragment_news_list_horizontal_tv_description);
            date = itemView.findViewById(R.id.fragment_news_list_horizontal_tv_date);
            thumbnail = itemView.findViewById(R.id.fragment_news_list_horizontal_iv_thumb);
        }

        /**
         * Fill view with data.
         * @param item A {@code StructureNews}
         */
        public void fill(StructureNews item) {
            // A null item leaves the recycled views showing whatever they held before.
            if (item == null)
                return;

            title.setText(item.title);
            description.setText(item.briefText);
            thumbnail.loadFromAir(item.imageUrl);
            // A date the parser could not read is null and shows as empty.
            date.setText(item.date == null ? "" : item.date.toSolar());
        }
    }

    /* --- Decorators ------------------------------------------------------ */

    /**
     * {@code ItemDecoration} that adds margins around every item, with an extra right margin on the first one.
     */
    public static class Decoration extends RecyclerView.ItemDecoration {
        /**
         * Offsets are in pixels: 50 left, 25 top and bottom on every item, and 50 right only on
         * layout position 0. Other items keep the right offset at 0. A view with no layout
         * position (-1) is treated as not first.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            if (pos == 0)
                outRect.right = 50;
            outRect.left = 50;
            outRect.top = 25;
            outRect.bottom = 25;
        }
    }
}
