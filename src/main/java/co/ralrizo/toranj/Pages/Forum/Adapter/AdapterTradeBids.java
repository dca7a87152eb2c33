package co.ralrizo.toranj.Pages.Forum.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Pages.Forum.Structure.StructureTrade;
import co.ralrizo.toranj.Pages.Forum.Structure.StructureTradeBid;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;

/**
 * Lists the bids of one trade. Each row is one entry of item.bids, so the row count follows that
 * list directly.
 */
public class AdapterTradeBids extends RecyclerView.Adapter<AdapterTradeBids.AdapterTradesViewHolder> {

    private final StructureTrade item;

    public AdapterTradeBids(StructureTrade item) {
        this.item = item;
    }

    @NonNull
    @Override
    public AdapterTradesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterTradesViewHolder(LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_forum_trade_bid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterTradesViewHolder holder, int position) {
        // The whole trade is passed, not just the bid, because the row also checks whether the
        // trade already has a buyer.
        holder.fill(item, position);
    }

    @Override
    public int getItemCount() {
        return item.bids.size();
    }

    public static class AdapterTradesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView seller, price;
        private final Button btnConfirm;

        public AdapterTradesViewHolder(@NonNull View itemView) {
            super(itemView);
            seller = itemView.findViewById(R.id.fragment_forum_list_trade_bids_tv_name);
            price = itemView.findViewById(R.id.fragment_forum_list_trade_bids_tv_price);
            btnConfirm = itemView.findViewById(R.id.fragment_forum_list_trade_bids_btn_confirm);
        }


        public void fill(StructureTrade trade, int position) {

            StructureTradeBid bid = trade.bids.get(position);


            // A null entry leaves the recycled row showing whatever it held before.
            if (bid == null) return;

            seller.setText(bid.user.displayName);
            price.setText(PersianTools.moneyFormat(bid.suggested_price));

            // Once a buyer exists, no bid can be confirmed, so the button is hidden. Otherwise
            // clicks go to onClick.
            if (trade.buyer != null) {
                btnConfirm.setVisibility(View.GONE);
            } else {
                btnConfirm.setOnClickListener(this);
            }
        }



        @Override
        public void onClick(View view) {

            // Confirming a bid is not supported here; always reports a failure
            Moni.Toast("خطا در تایید معامله");
        }
    }
}
