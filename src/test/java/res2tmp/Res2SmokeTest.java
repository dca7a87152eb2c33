package res2tmp;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import co.ralrizo.toranj.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Res2SmokeTest {
    @Test
    public void inflate() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        a.setTheme(R.style.AppTheme);
        int[] ls = {R.layout.header_white, R.layout.fragment_forum, R.layout.fragment_forum_trade_item, R.layout.fragment_forum_trade_bid_item,
            R.layout.fragment_dialog_trade_bids, R.layout.fragment_dialog_buy_trade, R.layout.fragment_dialog_sell_share, R.layout.fragment_my_stocks,
            R.layout.fragment_profile, R.layout.fragment_salary_months, R.layout.fragment_salary_month_list_item, R.layout.fragment_salary_detail,
            R.layout.fragment_salary_detail_list_item, R.layout.fragment_salary_detail_list_item_row, R.layout.fragment_projects,
            R.layout.fragment_projects_list_item, R.layout.fragment_financial, R.layout.fragment_financial_list_item};
        for (int l : ls) {
            FrameLayout parent = new FrameLayout(a);
            View v = LayoutInflater.from(a).inflate(l, parent, false);
            parent.addView(v);
            for (int id : new int[]{R.id.fragment_forum_tv_user_shares, R.id.fragment_forum_list_trades_tv_seller, R.id.dialog_fragment_sell_share_tv_title, R.id.fragment_projects_list_tv_title, R.id.fragment_financial_rv_item_tv_amount, R.id.fragment_forum_list_trade_bids_tv_name}) {
                TextView t = v.findViewById(id);
                if (t != null) t.setText(a.getString(R.string.dialog_fragment_sell_share_title, "۱۲۰"));
            }
            ((android.widget.ImageView) (v.findViewById(R.id.fragment_projects_list_iv_progress) != null ? v.findViewById(R.id.fragment_projects_list_iv_progress) : new android.widget.ImageView(a))).setImageResource(R.drawable.ic_moni_circle_slice_3);
            parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            parent.layout(0, 0, 400, 500);
            Bitmap b = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFEEEEEE);
            parent.draw(new android.graphics.Canvas(b));
            try (FileOutputStream o = new FileOutputStream("/tmp/res2-shot-" + a.getResources().getResourceEntryName(l) + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        }
        System.out.println("RES2 buy: " + a.getString(R.string.dialog_fragment_buy_share_title, "۳", "علی", "۱٬۰۰۰", "۳٬۰۰۰"));
        System.out.println("RES2 hint: " + a.getString(R.string.dialog_fragment_sell_share_day_price_hint, "۳۰٬۰۰۰"));
    }
}
