/*
 * Tests the library's custom views in a Robolectric activity: a countdown Button, an ImageView
 * that downloads from a Loopback server into a cache file, a WebView that wraps HTML in a
 * generated style header, a HorizontalScrollView that centres a chosen child, and a HorizontalLine
 * coloured from XML. Timers move forward by advancing the main looper's clock rather than by
 * waiting; the image loads run on real sockets and are waited on with Loopback.await.
 */
package com.bellezo.lib.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bellezo.lib.android.Font.Fonts;
import com.bellezo.lib.android.View.Button;
import com.bellezo.lib.android.View.HorizontalLine;
import com.bellezo.lib.android.View.HorizontalScrollView;
import com.bellezo.lib.android.View.ImageView;
import com.bellezo.lib.android.View.WebView;

import java.io.File;
import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void idleFor(int seconds) {
        // Moves Robolectric's clock forward by the given seconds and runs every main-looper task
        // due by then; idleFor(0) runs only tasks already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void buttonCountsDownAndRestoresItsText() {
        Button button = new Button(activity);
        button.setText("ارسال");
        // 125,000 ms is 2 min 5 s, shown as mm:ss "02:05"; one more second shows "02:04".
        button.startTimer(125_000);
        idleFor(0);
        assertEquals("02:05", button.getText().toString());
        assertTrue(button.isTicking());
        idleFor(1);
        assertEquals("02:04", button.getText().toString());

        // A second start replaces the running countdown; 4 s later this 3 s countdown has ended
        // and the saved text is back.
        button.startTimer(3_000);
        idleFor(0);
        assertEquals("00:03", button.getText().toString());
        idleFor(4);
        assertEquals("ارسال", button.getText().toString());
        assertFalse(button.isTicking());

        button.startTimer(60_000);
        // stopTimer restores the text at once, with no looper run.
        button.stopTimer();
        assertEquals("ارسال", button.getText().toString());
        assertFalse(button.isTicking());
    }

    @Test
    public void imageLoadsFromUrlOnceThenFromItsCacheFile() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        File cache = new File(activity.getCacheDir(), "news1.jpg");
        try (Loopback server = new Loopback("200 OK", "Content-Type: image/png\r\n", png)) {
            ImageView first = new ImageView(activity);
            // The first load must fetch the image over HTTP once and write the cache file.
            first.loadFromAir(server.url("/img/1.png"), cache);
            Loopback.await(() -> first.getDrawable() != null && cache.exists());
            assertEquals(1, server.heads.size());

            ImageView second = new ImageView(activity);
            // With the cache file present, the drawable is set before any looper run and no second
            // request reaches the server.
            second.loadFromAir(server.url("/img/1.png"), cache);
            assertNotNull(second.getDrawable());
            shadowOf(getMainLooper()).idle();
            assertEquals(1, server.heads.size());

            // loads still running when a view turns to its cache file neither show nor save their image
            File other = new File(activity.getCacheDir(), "news2.jpg"), later = new File(activity.getCacheDir(), "news3.jpg");
            ImageView third = new ImageView(activity);
            // Each view starts a /img/2 load into news2 and then at once switches to the cached
            // file; third also passes a placeholder resource.
            second.loadFromAir(server.url("/img/2.png"), other);
            second.loadFromAir(server.url("/img/1.png"), cache);
            third.loadFromAir(server.url("/img/2.png"), other, android.R.drawable.ic_delete);
            third.loadFromAir(server.url("/img/1.png"), cache, android.R.drawable.ic_delete);
            Drawable shown = second.getDrawable(), shownToo = third.getDrawable();
            new ImageView(activity).loadFromAir(server.url("/img/3.png"), later);
            // The unrelated /img/3 load is waited on; after it, news2 must not exist and both
            // views must still show what they showed right after switching.
            Loopback.await(later::exists);
            assertFalse(other.exists());
            assertSame(shown, second.getDrawable());
            assertSame(shownToo, third.getDrawable());

            File saved = new File(activity.getCacheDir(), "saved.jpg");
            // Gives the view a 4x4 size before createCache writes saved.jpg, which must then be
            // non-empty.
            second.layout(0, 0, 4, 4);
            second.createCache(saved);
            assertTrue(saved.length() > 0);
        }
    }

    @Test
    public void webViewPrependsFontAndStyleHeader() {
        WebView web = new WebView(activity);
        web.loadData("<p>سلام</p>");
        // The asset base URL lets the fonts/, css/ and js/ paths in the header resolve against the
        // app's assets.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertEquals("text/html", page.mimeType);
        // The default header uses iranSans, right-to-left text, 18px font, justified text and a
        // 25px line height.
        assertTrue(page.data, page.data.startsWith("<style type='text/css'>@font-face {    font-family: myCustomFont;    src: url('fonts/iranSans.ttf')}"));
        assertTrue(page.data, page.data.contains("direction: rtl !important;    font-size: 18px !important;    text-align: justify;    line-height: 25px !important;}</style>"));
        assertTrue(page.data, page.data.endsWith("</style><p>سلام</p>"));

        web.setFont(Fonts.Osman);
        // setSize(20) is expected to give font-size 28px, while the line height is used as given.
        web.setSize(20);
        web.setLineHeight(30);
        web.loadCssFromAssets("css/news.css");
        web.loadJsFromAssets("js/news.js");
        web.loadData("x");
        String data = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("url('fonts/osmantaha.ttf')") && data.contains("font-size: 28px") && data.contains("line-height: 30px"));
        // The stylesheet link and then the script come after the style block and before the
        // content, in the order they were added.
        assertTrue(data, data.endsWith("</style><link rel='stylesheet' type='text/css' href='css/news.css' /><script type='text/javascript' src='js/news.js'></script>x"));

        // With default styles off, the @font-face rule stays but the rule that forces the font
        // with !important is gone.
        web.setUseDefaultStyles(false).loadData("y");
        data = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("@font-face") && !data.contains("font-family: myCustomFont !important"));
    }

    @Test
    public void scrollViewCentresTheChosenChild() {
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        // Twenty 100 px children make a 2000 px row inside a 400 px viewport.
        for (int i = 0; i < 20; i++) row.addView(new View(activity), new LinearLayout.LayoutParams(100, 50));
        scroll.addView(row);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 400, 50);

        // Child 3 spans 300 to 400, so its centre is 350; minus half the 400 width gives scrollX
        // 150, and the view's centre at 150 + 200 = 350 falls in child 3.
        scroll.scrollChildCenter(3, 400);
        assertEquals(150, scroll.getScrollX());
        assertEquals(3, scroll.whichIsCenter(400));
        // Child 8's centre is 850; minus half of 600 gives 550.
        scroll.scrollChildCenter(8, 600);
        assertEquals(550, scroll.getScrollX());
        // 950 matches the last child (19), whose centre is 1950, minus half of 2000.
        scroll.scrollChildCenter(99, 2000);
        assertEquals(950, scroll.getScrollX());
    }

    @Test
    public void horizontalLineTakesColourFromXml() {
        // The color attribute sets the background; the line is 2 px high and as wide as its
        // parent.
        HorizontalLine red = new HorizontalLine(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.color, "#ff0000").build());
        assertEquals(Color.RED, ((ColorDrawable) red.getBackground()).getColor());
        assertEquals(2, red.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, red.getLayoutParams().width);
        HorizontalLine plain = new HorizontalLine(activity, Robolectric.buildAttributeSet().build());
        // With no color attribute the background falls back to 0xFFE0E0E0.
        assertEquals(0xFFE0E0E0, ((ColorDrawable) plain.getBackground()).getColor());
    }
}
