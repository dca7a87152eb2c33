/*
 * Robolectric tests of the share forum page and its dialogs: the header figures and trade rows,
 * the sell and buy dialogs, the bids dialog and bid confirmation, deleting a trade, refused and
 * failed replies, and the formatting of a trade's buy benefit. Each test opens the forum from its
 * home tile through TestApi and changes the canned replies before an action to steer the result.
 * Rows are found by position in the trades RecyclerView, and dialogs by the fragment tag that
 * equals their class name. In the default data, row 0 is the user's own trade and row 1 belongs to
 * another seller.
 */
package co.ralrizo.toranj.Pages.Forum;

import static co.ralrizo.toranj.TestApi.text;
import static co.ralrizo.toranj.TestApi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Forum.Structure.StructureTrade;
import co.ralrizo.toranj.R;
import co.ralrizo.toranj.TestApi;

import com.bellezo.lib.android.Moni;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for both trade rows
public class FragmentForumTest {
    private MainActivity a;

    /**
     * Returns the laid-out child at that index, which matches the adapter position only while the
     * list is scrolled to its top. It is null for a row that is not laid out.
     */
    private View row(int position) {
        return ((RecyclerView) a.findViewById(R.id.fragment_forum_rv_trades)).getChildAt(position);
    }

    /**
     * Waits until the fragment manager holds a fragment tagged with the class's full name, then
     * returns its view; requireView throws if that view has not been created.
     */
    private View dialog(Class<? extends DialogFragment> type) {
        TestApi.await(() -> a.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return a.getSupportFragmentManager().findFragmentByTag(type.getName()).requireView();
    }

    /**
     * A dialog counts as closed once no fragment with its tag is left.
     */
    private boolean closed(Class<? extends DialogFragment> type) {
        return a.getSupportFragmentManager().findFragmentByTag(type.getName()) == null;
    }

    @Test
    public void forumShowsSharesPriceOfTheDayAndTrades() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.openFromHome("تالار سهام", FragmentForum.class);
            View page = a.findViewById(R.id.fragment_forum_rv_trades).getRootView();
            // The header figures use Persian digits, and the nominal value is also grouped in
            // thousands.
            assertEquals("۱۲۰", text(page, R.id.fragment_forum_tv_user_shares));
            assertEquals("۱۱۰", text(page, R.id.fragment_forum_tv_available_shares));
            assertEquals("۳۲,۰۰۰", text(page, R.id.fragment_forum_tv_nominal_value));
            View own = row(0), other = row(1);
            assertEquals("فروشنده : علی رضایی", text(own, R.id.fragment_forum_list_trades_tv_seller));
            assertEquals("۲۰", text(own, R.id.fragment_forum_list_trades_tv_share_count));
            // The price sum is the share count times the price: 20 × 29000 = 580000.
            assertEquals("۲۹,۰۰۰", text(own, R.id.fragment_forum_list_trades_tv_price));
            assertEquals("۵۸۰,۰۰۰", text(own, R.id.fragment_forum_list_trades_tv_price_sum));
            assertEquals("۱", text(own, R.id.fragment_forum_list_trades_tv_bids_count));
            // The benefit is signed: +3.33 for the own trade at 29000, and -3.33 for the other
            // trade, whose price is 31000 in the buy dialog below.
            assertEquals("+۳.۳۳", text(own, R.id.fragment_forum_list_trades_tv_benefit));
            assertEquals("-۳.۳۳", text(other, R.id.fragment_forum_list_trades_tv_benefit));
            // The own trade offers show bids and delete but not buy; the other seller's trade
            // offers only buy.
            assertEquals(View.GONE, own.findViewById(R.id.fragment_forum_list_trades_btn_buy).getVisibility());
            assertEquals(View.VISIBLE, own.findViewById(R.id.fragment_forum_list_trades_btn_show_bids).getVisibility());
            assertEquals(View.VISIBLE, own.findViewById(R.id.fragment_forum_list_trades_btn_delete).getVisibility());
            assertEquals(View.VISIBLE, other.findViewById(R.id.fragment_forum_list_trades_btn_buy).getVisibility());
            assertEquals(View.GONE, other.findViewById(R.id.fragment_forum_list_trades_btn_show_bids).getVisibility());
            assertEquals(View.GONE, other.findViewById(R.id.fragment_forum_list_trades_btn_delete).getVisibility());
        }
    }

    @Test
    public void sellChecksAmountAndPriceThenReloadsTheTrades() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.openFromHome("تالار سهام", FragmentForum.class);
            a.findViewById(R.id.fragment_forum_btn_sell).performClick();
            View d = dialog(DialogFragmentSellShare.class);
            // The title gives the 110 shares that can be sold.
            assertEquals("فروش سهام (قابل فروش: ۱۱۰ سهم)", text(d, R.id.dialog_fragment_sell_share_tv_title));
            TextView amount = d.findViewById(R.id.dialog_fragment_sell_share_et_amount);
            TextView price = d.findViewById(R.id.dialog_fragment_sell_share_et_price);
            View sell = d.findViewById(R.id.dialog_fragment_sell_share_btn_sell);
            // Each refused press gives a toast: first for an empty amount, then for 111 shares
            // (above the 110 available), then for a missing price.
            assertEquals("مقدار سهام وارد نشده است", toast(sell));
            amount.setText("111");
            assertEquals("تعداد سهم قابل فروش 110 میباشد.", toast(sell));
            amount.setText("110");
            assertEquals("مبلغ مشخص نشده است", toast(sell));
            // No sell request has gone out while the checks fail.
            assertEquals(null, api.form("api/forum/sell"));
            price.setText("30000");
            JSONArray trades = api.replies.getJSONObject("api/forum").getJSONArray("data");
            // A copy of the first trade, with id 3, 110 shares and no bids, is added to the canned
            // forum reply, so the reload after selling returns three trades.
            trades.put(new JSONObject(trades.getJSONObject(0).toString()).put("id", 3).put("shares", 110).put("bids", new JSONArray()));
            sell.performClick();
            TestApi.await(() -> closed(DialogFragmentSellShare.class));
            // The form starts with the amount and then the price, and has further fields after
            // them.
            assertTrue(api.form("api/forum/sell").startsWith("shareCount=110&sharePrice=30000&"));
            // The manager now holds the three trades from the reloaded reply.
            assertEquals(3, App.tradeManager.count());
            // The list on screen shows the new trade.
            assertEquals("۱۱۰", text(row(2), R.id.fragment_forum_list_trades_tv_share_count));
        }
    }

    @Test
    public void buyNeedsAPriceThenSendsTheBid() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.openFromHome("تالار سهام", FragmentForum.class);
            // Row 1 is the other seller's trade, the only row with a visible buy button.
            row(1).findViewById(R.id.fragment_forum_list_trades_btn_buy).performClick();
            View d = dialog(DialogFragmentBuyTrade.class);
            // The total in the title is 5 shares × 31000 = 155000.
            assertEquals("خرید ۵ سهم از مریم احمدی\nقیمت هر سهم: ۳۱,۰۰۰\nمبلغ کل: ۱۵۵,۰۰۰", text(d, R.id.dialog_fragment_buy_trade_tv_title));
            View buy = d.findViewById(R.id.dialog_fragment_buy_share_btn_buy);
            // Pressing buy without a price gives a toast.
            assertEquals("مبلغ مشخص نشده است", toast(buy));
            ((TextView) d.findViewById(R.id.dialog_fragment_buy_share_et_price)).setText("31500");
            buy.performClick();
            TestApi.await(() -> closed(DialogFragmentBuyTrade.class));
            // The bid sends the typed price and the other trade's id, 2.
            assertTrue(api.form("api/forum/buy").startsWith("sharePrice=31500&tradeId=2&"));
        }
    }

    @Test
    public void ownTradeBidIsConfirmedAndTradesReloaded() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.openFromHome("تالار سهام", FragmentForum.class);
            row(0).findViewById(R.id.fragment_forum_list_trades_btn_show_bids).performClick();
            // The own trade has one bid, which matches its bid count of 1. Its row shows the
            // bidder and the bid price of 29500.
            View bid = ((RecyclerView) dialog(DialogFragmentTradeBids.class).findViewById(R.id.dialog_fragment_trade_bids_rv_main)).getChildAt(0);
            assertEquals("مریم احمدی", text(bid, R.id.fragment_forum_list_trade_bids_tv_name));
            assertEquals("۲۹,۵۰۰", text(bid, R.id.fragment_forum_list_trade_bids_tv_price));
            JSONObject trade = api.replies.getJSONObject("api/forum").getJSONArray("data").getJSONObject(0);
            // The canned forum reply now names the bidder as the first trade's buyer, which the
            // reload after confirming picks up.
            trade.put("buyer", trade.getJSONArray("bids").getJSONObject(0).getJSONObject("user"));
            assertEquals("معامله با موفقیت تایید شد.", toast(bid.findViewById(R.id.fragment_forum_list_trade_bids_btn_confirm)));
            // Waits for the reload to replace the trade with one that has a buyer.
            TestApi.await(() -> App.tradeManager.getAll().get(0).buyer != null);
            // The confirm form sends trade id 1 and the bidder's user id 2.
            assertTrue(api.form("api/forum/confirm-bid").startsWith("tradeId=1&userId=2&"));
            assertEquals(2, App.tradeManager.getAll().get(0).buyer.id);
            // The bids dialog closes and the list shows the trade as sold: no delete.
            TestApi.await(() -> closed(DialogFragmentTradeBids.class) && row(0).findViewById(R.id.fragment_forum_list_trades_btn_delete).getVisibility() == View.GONE);
        }
    }

    @Test
    public void deletingOwnTradeShowsTheRefusalThenRemovesIt() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.openFromHome("تالار سهام", FragmentForum.class);
            View delete = row(0).findViewById(R.id.fragment_forum_list_trades_btn_delete);
            // Status 2 is set first, to show that a refused delete keeps the trade.
            api.replies.put("api/forum/delete-trade", new JSONObject("{status:2}"));
            assertEquals("امکان حذف وجود ندارد", toast(delete));
            // After the refused request, the button shows its normal label again.
            assertEquals(a.getString(R.string.fragment_forum_list_trades_btn_delete), ((TextView) delete).getText().toString());
            assertEquals(2, App.tradeManager.count());
            api.replies.put("api/forum/delete-trade", new JSONObject("{status:1}"));
            // With status 1 the trade is removed: the manager count drops to 1 and the adapter
            // holds one row.
            assertEquals("درخواست فروش با موفقیت حذف شد.", toast(delete));
            assertTrue(api.form("api/forum/delete-trade").startsWith("tradeId=1&"));
            assertEquals(1, App.tradeManager.count());
            assertEquals(1, ((RecyclerView) a.findViewById(R.id.fragment_forum_rv_trades)).getAdapter().getItemCount());
            // The row now holds the other seller's trade, with its own buttons.
            TestApi.await(() -> row(0).findViewById(R.id.fragment_forum_list_trades_btn_buy).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, row(0).findViewById(R.id.fragment_forum_list_trades_btn_show_bids).getVisibility());
            assertEquals(View.GONE, row(0).findViewById(R.id.fragment_forum_list_trades_btn_delete).getVisibility());
        }
    }

    @Test
    public void refusedAndFailedRepliesShowTheirMessages() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.openFromHome("تالار سهام", FragmentForum.class);
            a.findViewById(R.id.fragment_forum_btn_sell).performClick();
            View d = dialog(DialogFragmentSellShare.class);
            ((TextView) d.findViewById(R.id.dialog_fragment_sell_share_et_amount)).setText("5");
            ((TextView) d.findViewById(R.id.dialog_fragment_sell_share_et_price)).setText("30000");
            View sell = d.findViewById(R.id.dialog_fragment_sell_share_btn_sell);
            // A status 0 body and an HTTP 500 give the same load error toast, and the sell dialog
            // is still open after both.
            api.replies.put("api/forum/sell", new JSONObject("{status:0}"));
            assertEquals("خطا در بارگذاری اطلاعات", toast(sell));
            // The 500 is set through codes for the same path, while the status 0 body stays in
            // replies.
            api.codes.put("api/forum/sell", 500);
            assertEquals("خطا در بارگذاری اطلاعات", toast(sell));
            assertTrue(!closed(DialogFragmentSellShare.class));

            // The bids dialog is opened while the sell dialog is still open.
            View bid = ((RecyclerView) openBids()).getChildAt(0).findViewById(R.id.fragment_forum_list_trade_bids_btn_confirm);
            // Confirm failures share one error toast, whether the reply is refused or the status
            // is 500.
            api.replies.put("api/forum/confirm-bid", new JSONObject("{status:0}"));
            assertEquals("خطا در تایید معامله", toast(bid));
            api.codes.put("api/forum/confirm-bid", 500);
            assertEquals("خطا در تایید معامله", toast(bid));

            // A failed delete keeps both trades in the manager.
            api.codes.put("api/forum/delete-trade", 500);
            assertEquals("خطا در حذف اطلاعات", toast(row(0).findViewById(R.id.fragment_forum_list_trades_btn_delete)));
            assertEquals(2, App.tradeManager.count());
        }
    }

    /**
     * Taps show bids on the own trade, then returns the dialog's RecyclerView once the dialog
     * exists.
     */
    private View openBids() {
        row(0).findViewById(R.id.fragment_forum_list_trades_btn_show_bids).performClick();
        return dialog(DialogFragmentTradeBids.class).findViewById(R.id.dialog_fragment_trade_bids_rv_main);
    }

    @Test
    public void tradeBenefitIsRoundedAndColouredBySign() throws Exception {
        try (TestApi api = new TestApi()) {
            // A trade JSON without seller or buyer, left open after price, so each line below adds
            // its own price and the closing brace.
            String json = "{id:1, shares:1, status:'open', created_at:null, confirmed_at:null, bids:[], price:";
            // The prices are 1000 below, 1000 above and exactly 30000, so gain and loss get the
            // same size of benefit with opposite signs, and even gets none.
            StructureTrade gain = StructureTrade.createFromJsonObject(new JSONObject(json + "29000}"));
            StructureTrade loss = StructureTrade.createFromJsonObject(new JSONObject(json + "31000}"));
            StructureTrade even = StructureTrade.createFromJsonObject(new JSONObject(json + "30000}"));
            // The stored benefit is already rounded to two places, since 3.33 is compared with
            // zero tolerance.
            assertEquals(3.33f, gain.buyBenefit, 0);
            // false keeps Latin digits and true gives Persian digits, as the loss line shows.
            assertEquals("+3.33", gain.formattedBuyBenefit(false).toString());
            // A gain takes the success colour and a loss the danger colour.
            assertEquals(ContextCompat.getColor(Moni.getContext(), R.color.moni_success), colour(gain.formattedBuyBenefit(false)));
            assertEquals("-۳.۳۳", loss.formattedBuyBenefit(true).toString());
            assertEquals(ContextCompat.getColor(Moni.getContext(), R.color.moni_danger), colour(loss.formattedBuyBenefit(false)));
            // Zero shows as 0.0, with no sign and no colour span over its three characters.
            assertEquals("0.0", even.formattedBuyBenefit(false).toString());
            assertEquals(0, ((Spanned) even.formattedBuyBenefit(false)).getSpans(0, 3, ForegroundColorSpan.class).length);
        }
    }

    /**
     * Returns the colour of the first foreground span; an empty span array throws, so the zero
     * case is checked by span count instead.
     */
    private static int colour(Spanned s) {
        return s.getSpans(0, s.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }
}
