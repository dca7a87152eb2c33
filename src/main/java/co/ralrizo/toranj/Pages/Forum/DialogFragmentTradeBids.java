/*
 * Shows the bids on one trade in a dialog. A caller stores the trade through setTrade, and
 * onCreateView inflates the dialog layout and gives that stored trade to a new AdapterTradeBids on
 * the layout's RecyclerView.
 */
package co.ralrizo.toranj.Pages.Forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Pages.Forum.Adapter.AdapterTradeBids;
import co.ralrizo.toranj.Pages.Forum.Structure.StructureTrade;
import co.ralrizo.toranj.R;

/**
 * setTrade must be called before the view is created, because onCreateView hands the trade to
 * the adapter.
 */
public class DialogFragmentTradeBids extends DialogFragment {
    private StructureTrade trade;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_trade_bids, container, false);
        RecyclerView rv = root.findViewById(R.id.dialog_fragment_trade_bids_rv_main);
        // The adapter keeps the trade it is given here, so a later setTrade does not reach the
        // list until the view is built again.
        rv.setAdapter(new AdapterTradeBids(trade));
        return root;
    }

    public void setTrade(StructureTrade trade) {
        this.trade = trade;
    }
}
