/*
 * Shows one news item in full. It loads the image from imageUrl, renders longText as HTML, and
 * puts the title in both a TextView and the collapsing toolbar. setItem stores the item in the
 * arguments bundle under "item", and onCreateView reads it back from there. A back press always
 * opens a new FragmentNews.
 */
package co.ralrizo.toranj.Pages.News;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.ralrizo.toranj.Pages.News.Structure.StructureNews;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Routing.Middleware.BackStack;
import com.bellezo.lib.android.View.ImageView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Shows one news item. setItem must be called before the view is created; the item is kept in the
 * arguments, so a fragment the system recreates still has it.
 */
public class FragmentNewsDetail extends Fragment implements BackStack {
    /**
     * Main structure.
     */
    private StructureNews item;

    /* --- overriding methods ---------------------------------------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*
        * Get views
        * */
        View v = inflater.inflate(R.layout.fragment_news_detail, container, false);
        // A fragment created without setItem has no arguments bundle, so this line needs setItem
        // to have run first.
        item = (StructureNews) getArguments().getSerializable("item");

        TextView mainContent = v.findViewById(R.id.fragment_news_detail_main_content);
        TextView title = v.findViewById(R.id.fragment_news_detail_tv_title);
        ImageView mainImage = v.findViewById(R.id.fragment_news_detail_iv_main_image);
        CollapsingToolbarLayout toolbar = v.findViewById(R.id.collapsing_toolbar);

        mainImage.loadFromAir(item.imageUrl);

        // The two-argument Html.fromHtml exists only from API 24 (N), so older devices use the
        // one-argument form. FROM_HTML_MODE_LEGACY keeps the older layout of separating block
        // elements with blank lines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mainContent.setText(Html.fromHtml(item.longText, Html.FROM_HTML_MODE_LEGACY));
        else
            mainContent.setText(Html.fromHtml(item.longText));

        title.setText(item.title);
        toolbar.setTitle(item.title);

        return v;
    }


    /* --- public methods -------------------------------------------------- */

    /**
     * Hold a structure for set main structure.
     *
     * @param item structure .
     */
    public void setItem(StructureNews item) {
        // A new Bundle replaces any earlier arguments, so only the last item set is shown.
        // setArguments has to run before the fragment is added, while its state is not yet saved.
        Bundle arguments = new Bundle();
        arguments.putSerializable("item", item);
        setArguments(arguments);
    }

    @Override
    public boolean OnBackPressed() {
        // Instead of popping the back stack, this routes to a fresh FragmentNews and returns
        // false.
        Moni.Router.to(new FragmentNews());
        return false;
    }
}
