/*
 * Builds the news page from two RecyclerViews in one layout. The upper one scrolls horizontally,
 * with AdapterNewsHorizontal and that adapter's own item Decoration; the lower one is a vertical
 * list with AdapterNewsVertical. Neither adapter is given any data here.
 */
package co.ralrizo.toranj.Pages.News;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Pages.News.Adapter.AdapterNewsHorizontal;
import co.ralrizo.toranj.Pages.News.Adapter.AdapterNewsVertical;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;

/**
 * Hot news in a horizontal row on top, the rest in a vertical list below.
 */
public class FragmentNews extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_news, container, false);

        RecyclerView rvHot = root.findViewById(R.id.fragment_news_rv_hot);
        // The false argument turns reverse layout off, so items keep their normal order along the
        // row.
        rvHot.setLayoutManager(new LinearLayoutManager(Moni.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvHot.addItemDecoration(new AdapterNewsHorizontal.Decoration());
        rvHot.setAdapter(new AdapterNewsHorizontal());

        RecyclerView rvMain = root.findViewById(R.id.fragment_news_rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(Moni.getContext()));
        rvMain.setAdapter(new AdapterNewsVertical());

        return root;
    }
}
