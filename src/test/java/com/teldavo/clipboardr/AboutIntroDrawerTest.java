/*
 * Drives the app under Robolectric through its launcher path to check the intro tour, the About
 * screen, the drawer and the sliding detail panel. Each test starts MainActivity through AppStart,
 * after storing tour_seen where needed. It then taps, clicks and advances the paused main looper
 * by hand so that posted work and animations run. Started activities are read back from the shadow
 * one at a time and built with next. Fragments and views are checked directly for text, pictures,
 * visibility and colors.
 */
package com.teldavo.clipboardr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** About, the intro tour, the drawer and the sliding panel of the History and filtered lists. */
@RunWith(RobolectricTestRunner.class)
public class AboutIntroDrawerTest {

    /**
     * Indexed by position minus one: page 0 is the welcome page, and the slides are pages 1 to 4.
     */
    private static final int[] SLIDE_TEXTS = {R.string.slide_1, R.string.slide_2, R.string.slide_3, R.string.slide_4};
    private static final int[] SLIDE_PICTURES = {R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3, R.drawable.slide_4};

    /** Starts the app as the launcher does, on a first start or once the tour is seen. */
    private static MainActivity launch(boolean tourSeen) {
        // Writing the flag before launch makes MainActivity skip the tour, and commit writes it at
        // once.
        if (tourSeen)
            RuntimeEnvironment.getApplication().getSharedPreferences("hidden_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("tour_seen", true).commit();
        return AppStart.launch().get();
    }

    /** Runs what is posted in the next millis (the drawer's delay, the panel's slide) and settles. */
    private static void pass(long millis) {
        // Moves the main looper's clock forward so that messages delayed by up to millis run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppStart.settle();
    }

    /** Draws a frame once a slide has had its time, as the device does; ViewPager scrolls while drawing. */
    private static void drawFrame(Activity activity) {
        pass(1000);
        View decor = activity.getWindow().getDecorView();
        // Draws into an offscreen bitmap the size of the decor view; nothing is shown on screen.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle();
    }

    private static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // getChildAt(position) is the row at that position only while the list shows its first row
        // at the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        pass(300);
    }

    /** Builds the activity that from started last, checking that it is one of type. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Each call takes the next intent off the shadow's queue, so started activities must be
        // read back in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Picks an item of the toolbar's menu and returns the intent it started. */
    private static Intent pick(Activity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View page(IntroActivity intro, int position) {
        // FragmentPagerAdapter tags each page fragment with the pager id and the position. A page
        // not yet made gives null here.
        Fragment fragment = intro.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.intropager + ":" + position);
        return fragment.getView();
    }

    private static boolean tourSeen(Activity activity) {
        return activity.getSharedPreferences("hidden_prefs", Context.MODE_PRIVATE).getBoolean("tour_seen", false);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void assertPage(IntroActivity intro, int position) {
        View page = page(intro, position);
        TextView text = (TextView) page.findViewById(R.id.intro_description);
        assertEquals(intro.getString(SLIDE_TEXTS[position - 1]), text.getText().toString());
        ImageView picture = (ImageView) page.findViewById(R.id.screenshot);
        assertEquals(SLIDE_PICTURES[position - 1], shadowOf(picture.getDrawable()).getCreatedFromResId());
        // Only the last slide, page 4, shows the start button.
        assertEquals(position == 4, page.findViewById(R.id.startUsing).getVisibility() == View.VISIBLE);
    }

    @Test
    public void firstStartShowsTheFivePagesAndFinishingEndsTheTourForGood() {
        MainActivity main = launch(false);
        IntroActivity intro = next(main, IntroActivity.class).get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.intropager);
        View indicator = intro.findViewById(R.id.indicator);
        assertEquals(5, pager.getAdapter().getCount());
        // The current page's dot shows on the tour's white page.
        assertNotEquals(Color.WHITE, ((CirclePageIndicator) indicator).getFillColor());
        View welcome = page(intro, 0);
        assertEquals(intro.getString(R.string.app_name),
                ((TextView) welcome.findViewById(R.id.welcome_large_text)).getText().toString());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.skip_intro).getVisibility());
        // Starts on page 0 and turns four times, checking slides 1 to 4 after each turn.
        for (int position = 1; position < 5; position++) {
            // A tap right of the indicator's middle turns to the next page.
            tap(indicator, indicator.getWidth() - 1, indicator.getHeight() / 2f);
            assertEquals(position, pager.getCurrentItem());
            drawFrame(intro);
            assertPage(intro, position);
        }
        page(intro, 4).findViewById(R.id.startUsing).performClick();
        assertTrue(tourSeen(intro));
        assertTrue(intro.isFinishing());

        // A second launch reads the stored flag, so no activity is started and History shows.
        MainActivity again = AppStart.launch().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(shown(again) instanceof ClipListFragment);
    }

    @Test
    public void tourPagesKeepTheirContentWhenRecreated() {
        // The pager keeps the page next to the current one, so slide 1 must be rebuilt after
        // recreation without turning.
        IntroActivity intro = next(launch(false), IntroActivity.class).recreate().get(); // e.g. rotated
        drawFrame(intro);
        assertPage(intro, 1);
    }

    @Test
    public void skipOnTheWelcomePageEndsTheTour() {
        IntroActivity intro = next(launch(false), IntroActivity.class).get();
        page(intro, 0).findViewById(R.id.skip_intro).performClick();
        assertTrue(tourSeen(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aboutShowsNameVersionCreditLinksAndMenu() {
        MainActivity main = launch(true);
        // Menu position 1 is About, in the order MainActivity adds it.
        clickRow(main, R.id.drawer_menu, 1);
        AboutActivity about = next(main, AboutActivity.class).get();
        String title = ((TextView) about.findViewById(R.id.about_title)).getText().toString();
        // The title must hold both the app name and the version 1.0.
        assertTrue(title, title.contains(about.getString(R.string.app_name)) && title.contains("1.0"));

        int[][] credits = {{R.id.myname, R.string.me_link}, {R.id.viewpager, R.string.viewpager_link},
                {R.id.slidinglayer, R.string.slidinglayer_link}};
        for (int[] credit : credits) {
            TextView link = (TextView) about.findViewById(credit[0]);
            // Taps just inside the text's padding, on its first character. Each credit view must
            // open its own address.
            tap(link, link.getTotalPaddingLeft() + 1, link.getTotalPaddingTop() + 1);
            Intent opened = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.parse(about.getString(credit[1])), opened.getData());
        }

        Intent chooser = pick(about, R.id.feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The feedback item wraps the mail intent in a chooser, and the address is checked as the
        // first recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(about.getString(R.string.feedbackemail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent rate = pick(about, R.id.rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.teldavo.clipboardr"), rate.getData());
        Intent faq = pick(about, R.id.faq);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(Uri.parse(about.getString(R.string.faqLink)), faq.getData());

        // A device with a browser and no store app: rate opens the store's web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities makes startActivity fail for any intent without a registered handler.
        // Only this page gets one, so the market address fails and rate must fall back to the web
        // page.
        Intent storePage = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.teldavo.clipboardr"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.BrowserActivity";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(storePage, browser);
        assertEquals(storePage.getData(), pick(about, R.id.rate_app).getData());
    }

    @Test
    public void drawerSwitchesListsAndOpensSettings() {
        MainActivity main = launch(true);
        String[] titles = {main.getString(R.string.history), main.getString(R.string.Pinned),
                main.getString(R.string.phoneNumbers)};
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // Position 0 is already shown after launch, so only the later rows are clicked.
        for (int position = 0; position < 3; position++) {
            if (position > 0)
                clickRow(main, R.id.drawer_list, position);
            assertEquals(titles[position], main.getSupportActionBar().getTitle().toString());
            assertEquals(position == 2 ? HistoryFragment.class : ClipListFragment.class, shown(main).getClass());
            for (int row = 0; row < 3; row++) {
                TextView text = (TextView) drawer.getChildAt(row).findViewById(R.id.navigation_text);
                // The checked row's text is black and every other row's is not.
                assertEquals(titles[row], row == position, text.getCurrentTextColor() == Color.BLACK);
            }
        }
        // Menu position 0 opens Settings.
        clickRow(main, R.id.drawer_menu, 0);
        assertFalse(next(main, SettingsActivity.class).get().isFinishing());
    }

    @Test
    public void historyRowTapShowsTheWholeClipInThePanel() {
        MainActivity main = launch(true);
        // 603 characters: 120 times "long " (600) plus "end" (3).
        String longClip = "long ".repeat(120) + "end";
        AppStart.copy("short clip");
        AppStart.copy(longClip);
        AppStart.copy("newest clip");
        View panel = main.findViewById(R.id.slidingLayer1);
        TextView full = (TextView) main.findViewById(R.id.fulltextview_slider);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // Newest first, rows 0, 1 and 2 hold the newest clip, the long clip and the short clip.
        clickRow(main, R.id.abslistView, 2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("short clip", full.getText().toString());
        String today = DateUtils.formatDateTime(main, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE);
        String copied = ((TextView) main.findViewById(R.id.dateText)).getText().toString();
        assertTrue(copied, copied.contains(today));
        clickRow(main, R.id.abslistView, 1);
        // The long text can arrive after the click, so the panel text is polled for up to 2000 ms.
        assertTrue(AppStart.waitFor(() -> full.getText().toString().equals(longClip), 2000));
    }

    @Test
    public void phoneNumberTabsCloseThePanel() {
        MainActivity main = launch(true);
        // This matches PHONE_NUMBER_REGEX, so it is row 0 of the phone-number list.
        AppStart.copy("+44 20 7946 0958");
        clickRow(main, R.id.drawer_list, 2);
        View panel = main.findViewById(R.id.slidingLayer1);
        TextView full = (TextView) main.findViewById(R.id.fulltextview_slider);
        // The panel is opened again before each tab, so each tab is checked on its own.
        for (int tab : new int[]{R.id.historyButton, R.id.pinnedButton}) {
            clickRow(main, R.id.abslistView, 0);
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals("+44 20 7946 0958", full.getText().toString());
            main.findViewById(tab).performClick();
            // Gives the panel time to slide closed.
            pass(1000);
            assertEquals(View.INVISIBLE, panel.getVisibility());
        }
    }
}
