/*
 * Lists the bids on one trade and lets the user confirm one of them. The adapter holds a single
 * StructureTrade and makes one row per entry in its bids list. Each holder receives that trade in
 * fill and keeps the trade and the bid it shows for its click handler. Confirming posts the trade
 * and bidder ids. On success it closes the hosting dialog, reloads every trade into
 * App.tradeManager, and then calls FragmentForum.renewTrades so the forum list is rebuilt.
 */
package co.ralrizo.toranj.Pages.Forum.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.Pages.Forum.FragmentForum;
import co.ralrizo.toranj.Pages.Forum.Structure.StructureTrade;
import co.ralrizo.toranj.Pages.Forum.Structure.StructureTradeBid;
import co.ralrizo.toranj.Pages.Forum.TradeManager;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.HttpClient.Form;
import com.bellezo.lib.android.HttpClient.Listeners.HttpSimpleListener;
import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;

import org.json.JSONException;

public class AdapterTradeBids extends RecyclerView.Adapter<AdapterTradeBids.AdapterTradeBidsViewHolder> {

    /**
     * The one trade whose bids are shown; both the row count and the row content come from
     * item.bids.
     */
    private final StructureTrade item;

    public AdapterTradeBids(StructureTrade item) {
        this.item = item;
    }

    @NonNull
    @Override
    public AdapterTradeBidsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterTradeBidsViewHolder(LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_forum_trade_bid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterTradeBidsViewHolder holder, int position) {
        holder.fill(item, position);
    }

    @Override
    public int getItemCount() {
        return item.bids.size();
    }

    /**
     * Static, so it holds no adapter reference; fill has to run before onClick, since the click
     * handler reads the trade and bid that fill stored.
     */
    public static class AdapterTradeBidsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView seller, price;
        private final Button btnConfirm;
        private StructureTrade trade;
        private StructureTradeBid bid;

        public AdapterTradeBidsViewHolder(@NonNull View itemView) {
            super(itemView);
            seller = itemView.findViewById(R.id.fragment_forum_list_trade_bids_tv_name);
            price = itemView.findViewById(R.id.fragment_forum_list_trade_bids_tv_price);
            btnConfirm = itemView.findViewById(R.id.fragment_forum_list_trade_bids_btn_confirm);
        }


        public void fill(StructureTrade trade, int position) {

            // position indexes trade.bids directly, which matches getItemCount, the size of that
            // same list.
            StructureTradeBid bid = trade.bids.get(position);


            // A null entry in the list skips the rest of the bind.
            if (bid == null) return;
            this.trade = trade;
            this.bid = bid;

            seller.setText(bid.user.displayName);
            price.setText(PersianTools.moneyFormat(bid.suggested_price));

            // A trade that already has a buyer gets no confirm button; otherwise this holder
            // handles the tap.
            if (trade.buyer != null) {
                btnConfirm.setVisibility(View.GONE);
            } else {
                btnConfirm.setOnClickListener(this);
            }
        }



        @Override
        public void onClick(View view) {
            // Sends the trade id and the bidder's user id, which tells the server which bid on
            // which trade was chosen.
            Urls.sendConfirmBid.getClient(new Form().add("tradeId", trade.id).add("userId", bid.user.id)).request(new HttpSimpleListener() {
                @Override
                public void onRequestError(Response response) {
                    Moni.Toast("خطا در تایید معامله");
                }

                @Override
                public void onResponse(Response response) {
                    // optInt yields 0 when status is missing or not a number, so anything but 1
                    // counts as failure and the dialog stays open.
                    if (response.asJSONObject().optInt("status") != 1) {
                        Moni.Toast("خطا در تایید معامله");
                        return;
                    }
                    // findFragment returns the fragment whose view contains this row; the cast to
                    // DialogFragment expects the bid list to be shown inside a dialog.
                    FragmentManager.<DialogFragment>findFragment(itemView).dismiss();
                    Moni.Toast("معامله با موفقیت تایید شد.");
                    // Reloads the trades the way DialogFragmentSellShare does after a sale.
                    Urls.getForumTrades.getClient().request(new HttpSimpleListener() {
                        @Override
                        public void onResponse(Response response) {
                            try {
                                // The new manager is filled completely before it replaces
                                // App.tradeManager, so a JSONException while parsing keeps the
                                // previous trades in place.
                                TradeManager trades = new TradeManager();
                                trades.parseFromJSONArray(response.asJSONObject().getJSONArray("data"));
                                App.tradeManager = trades;
                                FragmentForum.renewTrades();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed reload does nothing, and App.tradeManager keeps its earlier
                        // contents.
                        @Override
                        public void onRequestError(Response response) {
                        }
                    });
                }
            });
        }
    }
}
