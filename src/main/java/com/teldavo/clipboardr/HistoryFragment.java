/*
 * Shows one list of clipboard entries, either history or pinned, filtered by a regex argument and
 * a search text, and handles taps on its items. onCreate reads the "title" argument, picks the
 * list type and binds HistoryService. onActivityCreated then wires up the views, the tabs and a
 * local broadcast receiver, and onResume plus every later tab or search change call runSearch to
 * rebuild the adapter. The listener classes share its package-visible fields: listType and store
 * pick the table, selectedId marks the tapped item, and items and adapter hold the current list.
 * On small layouts a tapped item opens in a sliding side layer with action buttons; on large
 * layouts it opens ItemDetail.
 */
package com.teldavo.clipboardr;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class HistoryFragment extends Fragment implements ServiceConnection, AdapterView.OnItemClickListener {

    private final String TAG = HistoryFragment.class.getSimpleName();

    String title;
    ArrayList items;
    private SearchTask mSearch;
    private Typeface font;
    private Boolean largeLayout;
    SlidingLayer slidingLayer;
    TextView fullTextView;
    ClipboardListAdapter adapter;
    private BroadcastReceiver receiver;
    /**
     * Null until onServiceConnected runs and again after a disconnect; refreshNotification checks
     * it.
     */
    private HistoryService service = null;
    String listType;
    ClipboardDataSource store;
    /**
     * Set by onItemClick and read by the bar buttons and PostedTextUpdateRunnable; it is 0 before
     * any item is tapped.
     */
    long selectedId;
    String[] columns;
    Uri contentUri;
    /**
     * Empty means no text filter: SearchTask's LIKE pattern becomes "%%", which matches any
     * non-null text.
     */
    String searchQuery = "";
    private AbsListView mListView;
    private IntentFilter filter;

    void showDeleteDialog(Bundle args) {
        DeleteNoticeDialog dialog = new DeleteNoticeDialog();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "DeleteNoticeDialog");
    }

    /**
     * Switches which table the fragment reads; callers run runSearch afterwards to reload the
     * list. For any other type name, contentUri and columns keep their previous values while store still
     * follows the new type.
     */
    void setListType(String type) {
        listType = type;

        // Both branches below read the same getters; only the accepted names differ.
        ClipTableInfo table = new ClipTableInfo(listType);

        if (listType.equalsIgnoreCase("History")) {
            contentUri = table.getUri();
            columns = table.getProjection();
        } else if (listType.equalsIgnoreCase("Pinned")) {
            contentUri = table.getUri();
            columns = table.getProjection();
        }

        // store is rebuilt for the new type, so copy, pin, delete and text lookups act on that
        // type's table.
        store = new ClipboardDataSource(listType, getActivity());
    }

    private void setupTabs() {

        LinearLayout filterTabs = (LinearLayout) getActivity().findViewById(R.id.selectionTab);
        LinearLayout historyTab = (LinearLayout) getActivity().findViewById(R.id.historyActive);
        LinearLayout pinnedTab = (LinearLayout) getActivity().findViewById(R.id.pinnedActive);
        Button historyButton = (Button) getActivity().findViewById(R.id.historyButton);
        Button pinnedButton = (Button) getActivity().findViewById(R.id.pinnedButton);

        // Only the active tab is highlighted here; the tab listeners set both colours on later
        // clicks. This relies on onCreate having already called setListType.
        if (listType.equals("History"))
            historyTab.setBackgroundColor(getActivity().getResources().getColor(R.color.drawer_highlight));
        else if (listType.equals("Pinned"))
            pinnedTab.setBackgroundColor(getActivity().getResources().getColor(R.color.drawer_highlight));

        HistoryTabListener historyListener = new HistoryTabListener(this, historyTab, pinnedTab);
        PinnedTabListener pinnedListener = new PinnedTabListener(this, pinnedTab, historyTab);

        historyButton.setOnClickListener(historyListener);
        pinnedButton.setOnClickListener(pinnedListener);
        filterTabs.setVisibility(View.VISIBLE);
        ActionBarActivity bar = ((ActionBarActivity) getActivity());
        // Elevation 0 removes the action bar's shadow above the tab strip.
        bar.getSupportActionBar().setElevation(0);
    }

    private void setupViews() {

        mListView = (AbsListView) getActivity().findViewById(R.id.abslistView);
        updateEmptyView();
        mListView.setEmptyView(getActivity().findViewById(R.id.empty_view));
        mListView.setOnItemClickListener(this);

        // When large_layout is true, slidingLayer, fullTextView and the bar buttons stay unset.
        // onItemClick then opens ItemDetail instead, and the tab listeners skip the null layer.
        largeLayout = getActivity().getResources().getBoolean(R.bool.large_layout);

        if (!largeLayout) {
            slidingLayer = (SlidingLayer) getActivity().findViewById(R.id.slidingLayer1);
            fullTextView = (TextView) getActivity().findViewById(R.id.fulltextview_slider);
            setupSlidingLayer();

            ImageButton shareButton = (ImageButton) getActivity().findViewById(R.id.share_bar_button);
            ImageButton copyButton = (ImageButton) getActivity().findViewById(R.id.copy_bar_button);
            ImageButton pinButton = (ImageButton) getActivity().findViewById(R.id.pin_bar_button);
            ImageButton editButton = (ImageButton) getActivity().findViewById(R.id.edit_bar_button);
            ImageButton deleteButton = (ImageButton) getActivity().findViewById(R.id.delete_bar_button);

            // One shared listener serves all five buttons and tells them apart by view id.
            BarButtonListener listeners = new BarButtonListener(this);

            shareButton.setOnClickListener(listeners);
            copyButton.setOnClickListener(listeners);
            pinButton.setOnClickListener(listeners);
            deleteButton.setOnClickListener(listeners);
            editButton.setOnClickListener(listeners);

            fullTextView.setTypeface(font);
        }
    }

    private void setupSlidingLayer() {
        // The layer slides in from the right with no part visible while closed (offset 0). Tapping
        // it does not close it; the tab listeners close it explicitly.
        slidingLayer.setStickTo(SlidingLayer.STICK_TO_RIGHT);
        slidingLayer.setOffsetWidth(0);
        slidingLayer.setCloseOnTapEnabled(false);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slidingLayer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        slidingLayer.setLayoutParams(layoutParams);
        slidingLayer.setShadowWidth(4);
        slidingLayer.setShadowDrawable(R.drawable.sidebar_shadow);
    }

    final void runSearch() {
        if (!isDetached() && !isRemoving()) {
            Bundle args = getArguments();
            // regex comes from the fragment arguments and is matched against item text.
            // searchQuery separately narrows the SQL query.
            String regex = args.getString("regex");

            mSearch = new SearchTask(this);
            try {
                // get() waits on this thread until SearchTask finishes, so items holds the results
                // before the adapter is built. If the wait throws, items keeps its previous value.
                items = (ArrayList) mSearch.execute(new String[]{regex}).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            // Each run builds a new adapter over items and passes along the list view's current
            // choice mode.
            adapter = new ClipboardListAdapter(getActivity(), listType, items, mListView.getChoiceMode());
            mListView.setAdapter(adapter);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);
            updateEmptyView();
        }


    }

    protected Intent createShareIntent(long id) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, store.getTextById(id));
        return share;
    }

    public void updateEmptyView() {
        TextView empty = (TextView) getActivity().findViewById(R.id.emptyMessage);
        ImageView hintIcon = (ImageView) getActivity().findViewById(R.id.empty_view_icon);
        empty.setTypeface(font);

        // With a search text, the empty view shows a search icon and a no-results message naming
        // the query. Otherwise it shows the clipboard icon and a message built from title and
        // listType.
        if (!searchQuery.isEmpty()) {
            hintIcon.setImageResource(R.drawable.ic_search_grey600_48dp);
            empty.setText(getString(R.string.emptySearchResult, searchQuery));
        } else {
            String message = String.format(getResources()
                    .getString(R.string.empty_list_message_filters), title, listType);
            hintIcon.setImageResource(R.drawable.ic_content_paste_grey600_48dp);
            empty.setText(message);
        }
    }

    public void refreshNotification() {
        if (service != null) {
            service.refreshInfo();
        }
    }

    /**
     * The receiver is unregistered in onDestroy. "SEARCH_QUERY" and "copy_item_list" arrive only
     * through the local broadcast manager; one ListActionReceiver handles both.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setupViews();
        setupTabs();

        filter = new IntentFilter();
        filter.addAction("SEARCH_QUERY");
        filter.addAction("copy_item_list");
        receiver = new ListActionReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");

        font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        // A restored fragment reopens the list type it saved in onSaveInstanceState; a fresh one
        // starts on History.
        if (savedInstanceState != null)
            setListType(savedInstanceState.getString("which"));
        else
            setListType("History");

        Intent intent = new Intent(getActivity(), HistoryService.class);
        // BIND_AUTO_CREATE starts the service if needed, but service stays null until
        // onServiceConnected runs.
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.clear_all);
        item.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the binding made in onCreate, connected or not.
        getActivity().unbindService(this);

        // Undoes the registration made in onActivityCreated on the same local broadcast manager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Stored first, so the bar buttons and PostedTextUpdateRunnable act on this item.
        selectedId = id;
        if (largeLayout) {
            Intent intent = new Intent(getActivity(), ItemDetail.class);
            Bundle bundle = new Bundle();
            bundle.putString("which", listType);
            bundle.putLong("_id", selectedId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Single choice mode keeps the tapped row checked while the layer is open.
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            mListView.setItemChecked(position, true);
            LinearLayout buttons = (LinearLayout) getActivity().findViewById(R.id.options);
            buttons.setVisibility(View.GONE);
            ImageView dottedSeparator = (ImageView) getActivity().findViewById(R.id.dotted_separator_2);
            dottedSeparator.setVisibility(View.GONE);

            TextView timeInfo = (TextView) getActivity().findViewById(R.id.dateText);
            timeInfo.setTypeface(font);
            // The same timestamp is formatted twice, once as a date and once as a time, to fill
            // the copiedTimeText format.
            String date = DateUtils.formatDateTime(getActivity(), store.getTimestampById(selectedId), DateUtils.FORMAT_SHOW_DATE);
            String time = DateUtils.formatDateTime(getActivity(), store.getTimestampById(selectedId), DateUtils.FORMAT_SHOW_TIME);
            String timeText = getResources().getString(R.string.copiedTimeText);
            timeInfo.setText(Html.fromHtml(String.format(timeText, date, time)));

            // Texts over 500 characters go through PostTextRunnable, which posts the update to
            // fullTextView's UI thread. That update runs after this handler returns and after
            // openLayer has been called. Shorter texts are set directly.
            if (store.getTextById(selectedId).length() > 500) {
                new Thread(new PostTextRunnable(this)).start();
            } else {
                fullTextView.setText(store.getTextById(id));
            }
            slidingLayer.openLayer(true);
        }
    }

    @Override
    public void onResume() {
        // Reloads the list every time the fragment resumes, including on return from ItemDetail.
        runSearch();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to restore the same tab.
        outState.putString("which", listType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The binder must be the ServiceBinder from HistoryService; the cast fails for any other
        // binder.
        service = ((ServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        service = null;
    }

}
