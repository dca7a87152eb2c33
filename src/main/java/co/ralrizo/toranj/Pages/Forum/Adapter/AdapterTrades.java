/*
 * Shows every trade in App.tradeManager as a row with date, seller, share count, unit and total
 * price, bid count and buy benefit. The action buttons depend on whether the signed-in user is the
 * seller. The adapter copies the manager's trades into its own list and rereads them only in
 * renewItems. Buying and viewing bids open DialogFragmentBuyTrade and DialogFragmentTradeBids
 * through Moni.Router. Deleting posts to sendDeleteTrade and, on success, removes the trade from
 * App.tradeManager and rebuilds the list.
 */
package co.ralrizo.toranj.Pages.Forum.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.Pages.Forum.DialogFragmentBuyTrade;
import co.ralrizo.toranj.Pages.Forum.DialogFragmentTradeBids;
import co.ralrizo.toranj.Pages.Forum.Structure.StructureTrade;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.HttpClient.Form;
import com.bellezo.lib.android.HttpClient.Listeners.HttpSimpleListener;
import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterTrades extends RecyclerView.Adapter<AdapterTrades.AdapterTradesViewHolder> {

    /**
     * Holds the trades taken from App.tradeManager at construction or at the last renewItems;
     * later changes to the manager show only after renewItems runs.
     */
    private final List<StructureTrade> items;

    /**
     * App.tradeManager must already be set when the adapter is built, because its trades are read
     * here.
     */
    public AdapterTrades() {
        this.items = new ArrayList<>();
        items.addAll(App.tradeManager.getAll());
    }

    /**
     * Does a full reload and rebind. It is used after a delete succeeds, and after a sale or a
     * confirmation reloads App.tradeManager (FragmentForum.renewTrades).
     */
    public void renewItems() {
        items.clear();
        items.addAll(App.tradeManager.getAll());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdapterTradesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterTradesViewHolder(LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_forum_trade_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterTradesViewHolder holder, int position) {
        // position is an index into the local copy, which is the same list getItemCount measures.
        holder.fill(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Not static, so the delete callback can call the enclosing adapter's renewItems.
     */
    public class AdapterTradesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView date, seller, shareCount, price, priceSum, bidsCount, benefit;
        private final Button btnShowBids, btnBuy;
        private final com.bellezo.lib.android.View.Button btnDelete;

        private StructureTrade trade;

        public AdapterTradesViewHolder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.fragment_forum_list_trades_tv_date);
            seller = itemView.findViewById(R.id.fragment_forum_list_trades_tv_seller);
            shareCount = itemView.findViewById(R.id.fragment_forum_list_trades_tv_share_count);
            price = itemView.findViewById(R.id.fragment_forum_list_trades_tv_price);
            priceSum = itemView.findViewById(R.id.fragment_forum_list_trades_tv_price_sum);
            bidsCount = itemView.findViewById(R.id.fragment_forum_list_trades_tv_bids_count);
            benefit = itemView.findViewById(R.id.fragment_forum_list_trades_tv_benefit);

            btnShowBids = itemView.findViewById(R.id.fragment_forum_list_trades_btn_show_bids);
            btnBuy = itemView.findViewById(R.id.fragment_forum_list_trades_btn_buy);
            btnDelete = itemView.findViewById(R.id.fragment_forum_list_trades_btn_delete);
        }

        public void fill(StructureTrade trade) {

            if (trade == null)
                return;

            date.setText(trade.created_at.toSolar());
            seller.setText(String.format("فروشنده : %s", trade.seller.displayName));
            shareCount.setText(PersianTools.convertNumbersToPersian(String.valueOf(trade.shares)));
            price.setText(PersianTools.moneyFormat(trade.price));
            // price is a long, so price * shares is computed as a long; for example 25,000 times 4
            // shares gives 100,000.
            priceSum.setText(PersianTools.moneyFormat(trade.price * trade.shares));
            bidsCount.setText(PersianTools.convertNumbersToPersian(String.valueOf(trade.bids.size())));
            // Set as SPANNABLE so the colored sign span from formattedBuyBenefit is kept.
            benefit.setText(trade.formattedBuyBenefit(true), TextView.BufferType.SPANNABLE);

            // Stored for onClick, which acts on whichever trade this row was last bound to.
            this.trade = trade;


            // On the user's own trade, the bids button shows only if bids exist and delete shows
            // only while no buyer is set. Buying is hidden. Each bind sets all three, since a
            // recycled row keeps what it showed before.
            boolean own = trade.seller.id == App.user.id;
            btnShowBids.setVisibility(own && trade.bids.size() > 0 ? View.VISIBLE : View.GONE);
            btnDelete.setVisibility(own && trade.buyer == null ? View.VISIBLE : View.GONE);
            btnBuy.setVisibility(own ? View.GONE : View.VISIBLE);

            // All four views share this holder as their listener, and onClick tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            btnShowBids.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
            btnBuy.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.fragment_forum_list_trades_btn_buy: {
                    DialogFragmentBuyTrade fragmentBuy = new DialogFragmentBuyTrade();
                    fragmentBuy.setTrade(trade);
                    Moni.Router.to(fragmentBuy);
                    break;
                }

                case R.id.fragment_forum_list_trades_btn_show_bids: {

                    DialogFragmentTradeBids fragment = new DialogFragmentTradeBids();
                    fragment.setTrade(trade);
                    Moni.Router.to(fragment);
                    break;
                }

                case R.id.fragment_forum_list_trades_btn_delete:
                    // The timer starts before the request is sent and is stopped in both
                    // callbacks, whatever the outcome.
                    btnDelete.startTimer(30_000);
                    // Only the trade id is posted.
                    Urls.sendDeleteTrade.getClient(
                            new Form()
                                    .add("tradeId", trade.id)
                            )
                            .request(new HttpSimpleListener() {
                                @Override
                                public void onRequestError(Response response) {
                                    btnDelete.stopTimer();
                                    Moni.Toast("خطا در حذف اطلاعات");
                                }

                                @Override
                                public void onResponse(Response response) {
                                    btnDelete.stopTimer();
                                    JSONObject obj = response.asJSONObject();

                                    try {
                                        // Status 1 means deleted. The trade is removed from
                                        // App.tradeManager first, because renewItems rebuilds the
                                        // list from the manager and would otherwise bring the
                                        // trade back.
                                        if (obj.getInt("status") == 1) {
                                            App.tradeManager.delete(trade.id);
                                            renewItems();

                                            Moni.Toast("درخواست فروش با موفقیت حذف شد.");
                                        } else if (obj.getInt("status") == 2) {
                                            // Status 2 shows a refusal; any other status value
                                            // shows nothing.
                                            Moni.Toast("امکان حذف وجود ندارد");
                                        }
                                    } catch (JSONException e) {
                                        // A missing or non-integer status ends up here and is
                                        // reported with the same message as a failed request.
                                        e.printStackTrace();
                                        Moni.Toast("خطا در حذف اطلاعات");
                                    }
                                }
                            });
                    break;
            }
        }
    }
}
