/*
 * Builds the main screen around two drawer lists: clip lists, whose picks replace the fragment in
 * content_frame through selectDrawerItem, and a menu of Settings and About handled by
 * DrawerMenuItemClickListener. HistoryService is started on every create, and IntroActivity is
 * started while the hidden "tour_seen" flag is unset. A deletion dialog reports back through
 * NoticeDialogListener. Its confirmed ids become a batch of provider deletes, handed to
 * BatchOperationTask. When that finishes, a filtered HistoryFragment is searched again.
 */
package com.teldavo.clipboardr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The launcher screen: a drawer that switches between the clip lists and opens Settings and About,
 * the list chosen, and the search and clear-all menu. It starts HistoryService and, on a first
 * start, the intro tour.
 */
public class MainActivity extends ActionBarActivity implements NoticeDialogListener {

    /**
     * Passed to HistoryFragment as the filter of the phone-number list. It takes an optional plus,
     * a digit, at least five digits, spaces, brackets, dots, slashes or dashes, then a final
     * digit, so a match is at least seven characters long. For example, "+44 20 7946 0958" fits as
     * "+", "4", then "4 20 7946 095" (13 characters), then "8".
     */
    static final String PHONE_NUMBER_REGEX = "\\+?[0-9][0-9 ()./-]{5,}[0-9]";

    DrawerLayout drawerLayout;
    View drawerPanel;
    /**
     * Table of the last confirmed deletion dialog, set in onDialogPositiveClick.
     */
    String contentType;
    private ListView drawerList;
    /**
     * Holds the clip lists in the order they were added. selectDrawerItem looks positions up in
     * it, so position 0 is History, 1 Pinned and 2 phone numbers.
     */
    private NavigationDrawerAdapter navigationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerPanel = findViewById(R.id.drawer_panel);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        // syncState runs after the listener is added, and puts the toolbar's drawer indicator in
        // step with the drawer's current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // The tag of each list is its table ("which") or, for a filtered list, its name.
        ArrayList lists = new ArrayList();
        lists.add(new NavigationItem(this, R.drawable.nav_history, R.drawable.nav_history_selected,
                getString(R.string.history), "History"));
        lists.add(new NavigationItem(this, R.drawable.nav_pinned, R.drawable.nav_pinned_selected,
                getString(R.string.Pinned), "Pinned"));
        lists.add(new NavigationItem(this, R.drawable.nav_phone, R.drawable.nav_phone_selected,
                getString(R.string.phoneNumbers), "PhoneNumbers"));
        navigationAdapter = new NavigationDrawerAdapter(this, lists, true);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(navigationAdapter);
        // Single choice lets selectDrawerItem keep exactly one clip-list row checked.
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        // Positions 0 and 1 are what DrawerMenuItemClickListener opens.
        ArrayList menu = new ArrayList();
        menu.add(new NavigationItem(this, R.drawable.nav_settings, R.drawable.nav_settings,
                getString(R.string.settings), "Settings"));
        menu.add(new NavigationItem(this, R.drawable.nav_about, R.drawable.nav_about,
                getString(R.string.about), "About"));
        ListView drawerMenu = (ListView) findViewById(R.id.drawer_menu);
        drawerMenu.setAdapter(new NavigationDrawerAdapter(this, menu, false));
        drawerMenu.setOnItemClickListener(new DrawerMenuItemClickListener(this));

        // Runs on each create, but starting a service that is already running does not create a
        // second one.
        startService(new Intent(this, HistoryService.class));

        // On recreation the fragment manager restores the shown fragment by itself, so History is
        // picked only on a fresh start.
        if (savedInstanceState == null)
            selectDrawerItem(0);

        // This check runs on every create, recreations included, so the tour opens again until the
        // intro stores tour_seen.
        if (!getSharedPreferences("hidden_prefs", Context.MODE_PRIVATE).getBoolean("tour_seen", false))
            startActivity(new Intent(this, IntroActivity.class));
    }

    /**
     * Shows the list at this drawer position and checks its row.
     */
    public void selectDrawerItem(int position) {
        NavigationItem item = navigationAdapter.getNavigationItem(position);
        Bundle arguments = new Bundle();
        Fragment fragment;
        // Only the phone-number entry is a filtered view over history. Every other tag is passed
        // on as the table name.
        if (item.tag.equals("PhoneNumbers")) {
            fragment = new HistoryFragment();
            arguments.putString("title", item.title);
            arguments.putString("regex", PHONE_NUMBER_REGEX);
        } else {
            fragment = new ClipListFragment();
            arguments.putString("which", item.tag);
        }
        fragment.setArguments(arguments);
        // replace drops the previous list fragment. The tag is the drawer item's tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, item.tag).commit();
        drawerList.setItemChecked(position, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        return true;
    }

    /**
     * Deletes the dialog's checked rows from its table in one batch. When the one row deleted is
     * the current clip, the clipboard is cleared first, as ItemDetail.deleteItem does.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        contentType = dialog.getArguments().getString("which");
        long[] ids = dialog.getArguments().getLongArray("checkedItemIds");
        ClipboardDataSource dataSource = new ClipboardDataSource(contentType, this);

        // Only a single-row deletion is checked. ids[0] must equal the id that
        // getIdByTimestampOrder(20) returns, and its text must match the clipboard text ignoring
        // case. Deleting several rows, the current clip among them, leaves the clipboard as it is.
        if (ids.length == 1 && ids[0] == dataSource.getIdByTimestampOrder(20)
                && dataSource.getTextById(ids[0]).equalsIgnoreCase(dataSource.getClipboardText())) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the primary clip with a plain-text clip whose label and text are both null.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
        }

        Uri table = new ClipTableInfo(contentType).getUri();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // One delete per id, each matching only that _id. An empty id array gives an empty batch.
        for (long id : ids) {
            operations.add(ContentProviderOperation.newDelete(table)
                    .withSelection("_id = ?", new String[]{String.valueOf(id)})
                    .build());
        }
        // The operations list is handed over as the single element of an array.
        new BatchOperationTask(this).execute(new ArrayList[]{operations});
    }

    /**
     * Cancelling deletes nothing.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    public void onBatchOperationStarted() {
    }

    /**
     * A ClipListFragment's loader reloads by itself; a HistoryFragment's list is searched again.
     */
    public void onBatchOperationFinished() {
        // This is the fragment that selectDrawerItem last put in content_frame.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof HistoryFragment)
            ((HistoryFragment) fragment).runSearch();
    }
}
