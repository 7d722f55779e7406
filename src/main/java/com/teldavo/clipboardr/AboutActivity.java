/*
 * Shows the app's about screen. onCreate reads the large_layout resource to decide whether the
 * window becomes a dimmed, resized dialog, then inflates the layout. populateViews fills the text
 * views with a shared font, link spans and the app label with its version name. When isLargeLayout
 * is set, onConfigurationChanged re-runs resizeDialog so the window keeps its proportions after
 * the display size changes. The options menu sends feedback mail through a chooser, opens the
 * store listing for rating, or opens the FAQ link.
 */
package com.teldavo.clipboardr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

public class AboutActivity extends ActionBarActivity {

    /**
     * Read once in onCreate from a resource boolean; onConfigurationChanged reads it later to
     * decide whether the window is a dialog that needs resizing again.
     */
    private boolean isLargeLayout;

    /**
     * Must run after setContentView, because each findViewById here returns null until the layout
     * is inflated. The font asset is loaded once and the same Typeface object is applied to every
     * text view below.
     */
    private void populateViews() {
        Typeface universalTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        TextView titleTextView = (TextView) findViewById(R.id.about_title);
        TextView proAndDesignTextView = (TextView) findViewById(R.id.proganddesign);
        TextView myNameTextView = (TextView) findViewById(R.id.myname);
        TextView thanksTextView = (TextView) findViewById(R.id.thanks);
        TextView emailTextView = (TextView) findViewById(R.id.ema);
        TextView secondThanksTextView = (TextView) findViewById(R.id.hani);
        TextView everyoneTextView = (TextView) findViewById(R.id.everyone);
        TextView openSourceTextView = (TextView) findViewById(R.id.opensource);
        TextView viewpagerTextView = (TextView) findViewById(R.id.viewpager);
        TextView slidingTextView = (TextView) findViewById(R.id.slidinglayer);

        SpannableString myNameSpannable = new SpannableString(getString(R.string.me));
        SpannableString viewPagerSpannable = new SpannableString(getString(R.string.viewpager));
        SpannableString slidingSpannable = new SpannableString(getString(R.string.slidinglayer));

        // Each span object is built with this activity as its context; what a tap on it does is
        // decided inside the span class.
        NameLinkSpan nameSpan = new NameLinkSpan(this);
        ViewPagerLinkSpan viewpagerSpan = new ViewPagerLinkSpan(this);
        SlidingLayerLinkSpan slidingSpan = new SlidingLayerLinkSpan(this);

        // The range runs from 0 to the full string length, so the whole text of each view is
        // covered by its span.
        myNameSpannable.setSpan(nameSpan, 0, getString(R.string.me).length(), 0);
        viewPagerSpannable.setSpan(viewpagerSpan, 0, getString(R.string.viewpager).length(), 0);
        slidingSpannable.setSpan(slidingSpan, 0, getString(R.string.slidinglayer).length(), 0);

        myNameTextView.setText(myNameSpannable);
        // LinkMovementMethod routes touches on the text to the spans; without it the text shows
        // but taps on it are not delivered. setLinkTextColor then sets the color of that span
        // text.
        myNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        myNameTextView.setLinkTextColor(getResources().getColor(R.color.dark_gray));

        viewpagerTextView.setText(viewPagerSpannable);
        viewpagerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        viewpagerTextView.setLinkTextColor(getResources().getColor(R.color.dark_gray));

        slidingTextView.setText(slidingSpannable);
        slidingTextView.setMovementMethod(LinkMovementMethod.getInstance());
        slidingTextView.setLinkTextColor(getResources().getColor(R.color.dark_gray));

        proAndDesignTextView.setTypeface(universalTypeface);
        myNameTextView.setTypeface(universalTypeface);
        thanksTextView.setTypeface(universalTypeface);
        secondThanksTextView.setTypeface(universalTypeface);
        emailTextView.setTypeface(universalTypeface);
        everyoneTextView.setTypeface(universalTypeface);
        openSourceTextView.setTypeface(universalTypeface);
        viewpagerTextView.setTypeface(universalTypeface);
        slidingTextView.setTypeface(universalTypeface);

        // Stays null if the package lookup throws, and the title then reads with the word null in
        // place of the version.
        String version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Example: a label of MyApp and a versionName of 1.2 give the title "MyApp v 1.2 ", with
        // the trailing space included.
        titleTextView.setText(getPackageManager().getApplicationLabel(getApplicationInfo())
                + " v " + version + " ");
        titleTextView.setTypeface(universalTypeface);
    }

    /**
     * Sets up the dialog, dims the background and
     * calls resizeDialog()
     */
    private void setupDialogWindow() {

        // dimAmount only takes effect while FLAG_DIM_BEHIND is set; 0.5 darkens what lies behind
        // the window by half, and alpha 1.0 keeps the dialog itself fully opaque.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        resizeDialog();
    }

    /**
     * Resizes the dialog to 90% of the screen width and 60% of
     * the screen height if oriented portrait, otherwise
     * to 70% of the screen width and 80% of the screen height.
     */
    public void resizeDialog() {

        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        // getSize reports the display size for the current rotation, so the portrait test below
        // follows orientation changes.
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // Example: a 1080x1920 portrait display gives a 972x1152 window, and a 1920x1080 landscape
        // display gives 1344x864. A square display takes the landscape branch because height must
        // strictly exceed width.
        if (height > width) {
            getWindow().setLayout((int)(width * 0.9),(int) (height * 0.6));
        } else {
            getWindow().setLayout((int) (width * 0.7), (int) (height * 0.8));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the dialog-style window is resized, using the display size after the change.
        if (isLargeLayout) {
            resizeDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else because the window setup just below depends on it.
        isLargeLayout = getResources().getBoolean(R.bool.large_layout);
        // if device displays this activity as dialog, set up the window accordingly
        if (isLargeLayout ) {
            setupDialogWindow();
        }

        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is only configured when the inflated layout contains one.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.about));
        }

        populateViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.about, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId()) {
            case R.id.feedback :

                Intent mailToIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email messages;
                // EXTRA_EMAIL must be a String array of recipient addresses.
                mailToIntent.setType("message/rfc822");
                mailToIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.feedbackemail)});
                mailToIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.user_feedback));
                mailToIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedbackText));
                // createChooser shows the app picker each time rather than using a remembered
                // default.
                startActivity(Intent.createChooser(mailToIntent, getString(R.string.send_feedback)));
                break;

            case R.id.rate_app :

                String appPackageName = getPackageName();
                // When no installed app handles market: URIs, the store's web page opens instead.
                Uri rateAppUri = Uri.parse("market://details?id=" + appPackageName);
                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
                rateAppIntent.setData(rateAppUri);
                try {
                    // startActivity throws ActivityNotFoundException at once when nothing resolves
                    // the intent, and that is what lets the catch below retry with the web
                    // address.
                    startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {
                    rateAppIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(rateAppIntent);
                }
                break;

            case R.id.faq:
                Intent faqIntent = new Intent(Intent.ACTION_VIEW);
                faqIntent.setData(Uri.parse(getString(R.string.faqLink)));
                // This case has no break, but it is the last case, so control simply leaves the
                // switch.
                startActivity(faqIntent);

        }

        // Handled items also reach this superclass call rather than returning true directly.
        return super.onOptionsItemSelected(item);
    }
}
