/*
 * Shows one clip list, either history or pinned, chosen by the "which" argument, in an AbsListView
 * backed by a cursor loader over a content provider. onCreate resolves the table URI, projection
 * and title and binds HistoryService for non-pinned lists. onActivityCreated then wires the list,
 * adapter, broadcast receiver and choice modes, relying on which, columns and clipData already
 * being set. Every loaded cursor passes through showCursor, which re-applies the search filter
 * while the search view is expanded. ClipActionReceiver and ItemLongClickListener work directly on
 * the package-private fields here, so those fields are shared state.
 */
package com.teldavo.clipboardr;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClipListFragment extends Fragment implements ServiceConnection, LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, ClearAllListener {

	final String tag = ClipListFragment.class.getSimpleName();
	private Bundle arguments;
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	private MenuItem searchItem;
	private String title;
	/**
	 * which is matched against "History" or "Pinned". searchQuery starts empty, so the search
	 * pattern is "%%" and matches every row until a query arrives.
	 */
	String which, searchQuery = "";
	AbsListView listView;
	Uri contentUri;
	private Typeface typeface;
	SlidingLayer slidingLayer;
	/**
	 * Row shown in the sliding text panel. It is set to the latest id in onActivityCreated and to
	 * the clicked row in onItemClick.
	 */
	long selectedId = 0;
	private boolean isLargeLayout = false;
	ClipboardDataSource clipData;
	/**
	 * Index 1 is the searched and displayed column, and index 2 is the descending sort column.
	 */
	String[] columns;
	/**
	 * Stays null until the service connects, and for the pinned list bindHistoryService never
	 * binds, so every use checks for null.
	 */
	HistoryService historyService = null;
	TextView fullTextView;
	HistoryCursorAdapter cursorAdapter;
	ActionMode actionMode;

	protected AbsListView.MultiChoiceModeListener createMultiChoiceListener() {
		return new ChoiceModeCallback(ClipListFragment.this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Assumes the binder is the ServiceBinder returned by HistoryService.
		historyService = ((ServiceBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		historyService = null;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// setupListView must run first, because setupAdapter reads listView and its current choice
		// mode.
		setupListView();
		setupAdapter();
		updateActionBarTitle();
		// Binding is asynchronous, so the service may not be connected yet and this call is then
		// skipped.
		if (historyService != null) {
			Log.i(tag, "Calling saveclip");
			historyService.saveClipboard();
		}
		filter = new IntentFilter();
		filter.addAction("SEARCH_QUERY");
		filter.addAction("copy_item_list");
		receiver = new ClipActionReceiver(this);
		selectedId = clipData.getLatestId();
		// Paired with the unregisterReceiver call in onDetach.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
		// Set after the adapter was built, so the adapter received the list's earlier choice mode.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(createMultiChoiceListener());
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		arguments = getArguments();
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		// The "which" argument must be supplied. A value other than History or Pinned leaves
		// contentUri, columns and title unset.
		which = arguments.getString("which");
		ClipTableInfo clipTableInfo = new ClipTableInfo(which);
		if (which.equalsIgnoreCase("History")) {
			contentUri = clipTableInfo.getUri();
			columns = clipTableInfo.getProjection();
			title = getString(R.string.history);
		} else if (which.equalsIgnoreCase("Pinned")) {
			contentUri = clipTableInfo.getUri();
			columns = clipTableInfo.getProjection();
			title = getString(R.string.Pinned);
		}
		clipData = new ClipboardDataSource(which, getActivity());
		bindHistoryService();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Same sort as the search queries, so filtered and unfiltered lists keep one order.
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				contentUri, columns, null, null, columns[2] + " DESC");
		return cursorLoader;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		searchItem = menu.findItem(R.id.search);
		// Clear all is hidden on the pinned list.
		if (which.equals("Pinned")) {
			MenuItem menuItem = menu.findItem(R.id.clear_all);
			menuItem.setVisible(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_layout, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Uses the same condition as bindHistoryService, so only a bound list unbinds.
		if (!which.equalsIgnoreCase("Pinned")) getActivity().unbindService(this);
		if (actionMode != null) actionMode.finish();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long rowId) {

		// On a large layout the row opens in ItemDetail. Otherwise the row is highlighted in
		// single-choice mode and its text and copy time are shown in the sliding panel.
		selectedId = rowId;
		if (isLargeLayout) {
			Intent intent = new Intent(getActivity(), ItemDetail.class);
			intent.putExtra("which", which);
			intent.putExtra("_id", selectedId);
			getActivity().startActivity(intent);
		} else {
			listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			listView.setItemChecked(position, true);
			TextView dateTextView = (TextView) getActivity().findViewById(R.id.dateText);
			dateTextView.setTypeface(typeface);
			// The same timestamp is formatted twice, once as a date only and once as a time only,
			// and both fill the copiedTimeText HTML format.
			String date = DateUtils.formatDateTime(getActivity(),
			    clipData.getTimestampById(selectedId), DateUtils.FORMAT_SHOW_DATE);
			String time = DateUtils.formatDateTime(getActivity(),
			    clipData.getTimestampById(selectedId), DateUtils.FORMAT_SHOW_TIME);
			dateTextView.setText(Html.fromHtml(String.format(getResources().getString(
			    R.string.copiedTimeText), date, time)));
			// Long texts are set from a worker thread
			if (clipData.getTextById(selectedId).length() > 500) {
				Thread thread = new Thread(new DelayedTextUpdate(this));
				thread.start();
			} else fullTextView.setText(clipData.getTextById(rowId));
			slidingLayer.openLayer(true);
		}

	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;

		showCursor(loader, cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the old cursor before the service refreshes its info and saves the clipboard
		// again.
		cursorAdapter.swapCursor(null);
		if (historyService != null) {

			historyService.refreshInfo();
			historyService.saveClipboard();
		}

		if (searchItem != null) Log.i(tag, " search menu expanded: " + String.valueOf(searchItem.isActionViewExpanded()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.clear_all:
				// The dialog only appears for a non-empty list. Its answer returns through
				// onClearAllConfirmed because this fragment is its listener.
				if (cursorAdapter.getCount() > 0) {
					ClearAllDialogFragment clearAllDialogFragment = new ClearAllDialogFragment();
					clearAllDialogFragment.setListener(this);
					clearAllDialogFragment.show(getFragmentManager(), null);
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	protected void setupListView() {
		listView = (AbsListView) getActivity().findViewById(R.id.abslistView);
		listView.setOnItemClickListener(this);
		isLargeLayout = getActivity().getResources().getBoolean(R.bool.large_layout);
		Log.i(tag, "is large: " + String.valueOf(isLargeLayout));

		// The sliding panel and the bar buttons exist only in the small layout, and all five
		// buttons share one ActionBarClickListener.
		if (!isLargeLayout) {
			slidingLayer = (SlidingLayer) getActivity().findViewById(R.id.slidingLayer1);
			fullTextView = (TextView) getActivity().findViewById(R.id.fulltextview_slider);
			setupSlidingLayer();
			ImageButton shareButton = (ImageButton) getActivity().findViewById(R.id.share_bar_button);
			ImageButton copyButton = (ImageButton) getActivity().findViewById(R.id.copy_bar_button);
			ImageButton pinButton = (ImageButton) getActivity().findViewById(R.id.pin_bar_button);
			ImageButton editButton = (ImageButton) getActivity().findViewById(R.id.edit_bar_button);
			ImageButton deleteButton = (ImageButton) getActivity().findViewById(R.id.delete_bar_button);

			// Pinning is disabled inside the pinned list.
			if (which.equalsIgnoreCase("Pinned")) pinButton.setEnabled(false);
			ActionBarClickListener click = new ActionBarClickListener(this);
			shareButton.setOnClickListener(click);
			copyButton.setOnClickListener(click);
			pinButton.setOnClickListener(click);
			editButton.setOnClickListener(click);
			deleteButton.setOnClickListener(click);
			fullTextView.setTypeface(typeface);
		}
		if (which.equals("Pinned")) {
			ImageButton imageButton = (ImageButton) getActivity().findViewById(R.id.fab);
			Handler handler = new Handler();
			// The pinned list gets the add button, which FabShowRunnable handles after a 100 ms
			// delay.
			handler.postDelayed(new FabShowRunnable(this, imageButton), 100);
			imageButton.setOnClickListener(new NewPinClickListener(this));
		}

	}

	/**
	 * Starts EditActivity with action EDIT_ACTION plus the list name and row id extras.
	 */
	public void openEditor(long rowId) {
		Intent intent = new Intent(getActivity(), EditActivity.class);
		intent.putExtra("which", which);
		intent.putExtra("_id", rowId);
		intent.setAction("EDIT_ACTION");
		startActivity(intent);
	}

	protected void setupSlidingLayer() {
		// The panel sits on the right edge with no visible offset while closed, and tapping does
		// not close it.
		slidingLayer.setStickTo(SlidingLayer.STICK_TO_RIGHT);
		slidingLayer.setOffsetWidth(0);
		slidingLayer.setCloseOnTapEnabled(false);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slidingLayer.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slidingLayer.setLayoutParams(layoutParams);
		slidingLayer.setShadowWidth(4);
		slidingLayer.setShadowDrawable(R.drawable.sidebar_shadow);
	}

	/**
	 * Refreshes the title, service info, empty view and panel text, then swaps in a cursor. While
	 * the search view is expanded, the loaded cursor is replaced by a fresh query using
	 * searchQuery, e.g. "ab" gives "%ab%", so a reload keeps the filter.
	 */
	public void showCursor(Loader loader, Cursor cursor) {
		updateActionBarTitle();
		if (historyService != null) {
			historyService.refreshInfo();
		}
		updateEmptyView();
		if (fullTextView != null) fullTextView.setText(clipData.getTextById(selectedId));
		if (searchItem != null) if (searchItem.isActionViewExpanded()) {
			Log.i(tag, " search menu expanded: " + String.valueOf(searchItem.isActionViewExpanded()));
			String[] selectionArgs = new String[1];
			selectionArgs[0] = "%" + searchQuery + "%";
			cursor = getActivity().getContentResolver().query(contentUri, columns, columns[1] + " LIKE ? ",
			    selectionArgs, columns[2] + " DESC");
			cursorAdapter.swapCursor(cursor);
		} else cursorAdapter.swapCursor(cursor);

		else cursorAdapter.swapCursor(cursor);
	}

	/**
	 * DeleteNoticeDialog.onCreate reads the "which" and "checkedItemIds" keys. No "message" key is
	 * set here.
	 */
	public void showDeleteDialog(String list, long[] checkedItemIds) {
		Bundle bundle = new Bundle();
		bundle.putString("which", list);
		bundle.putLongArray("checkedItemIds", checkedItemIds);
		DialogFragment dialog = new DeleteNoticeDialog();
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(), "DeleteNoticeDialog");
	}

	/**
	 * Builds a plain-text ACTION_SEND intent carrying the row's text.
	 */
	public Intent createShareIntent(long id) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, clipData.getTextById(id));
		return intent;
	}

	protected void bindHistoryService() {
		// BIND_AUTO_CREATE creates the service if needed, and onServiceConnected then fills
		// historyService.
		if (!which.equalsIgnoreCase("Pinned")) {
			getActivity().bindService(new Intent(getActivity(), HistoryService.class), this,
			    Context.BIND_AUTO_CREATE);
		}
	}

	public void updateActionBarTitle() {
		// The host activity must be an ActionBarActivity, or this cast fails.
		ActionBarActivity activity = (ActionBarActivity) getActivity();
		android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setTitle(title);

	}

	@Override
	public void onClearAllConfirmed() {

		// Empties the adapter at once before ClearHistoryTask runs. This is skipped when the list
		// is already empty.
		if (cursorAdapter.getCount() != 0) {
			cursorAdapter.swapCursor(null);
			ClearHistoryTask clearTask = new ClearHistoryTask(this);
			clearTask.execute();
		}
	}

	protected void setupAdapter() {
		String[] from = { columns[1] };

		int[] to = { R.id.title };
		// Loader id 1. The adapter starts with a null cursor, and onLoadFinished later fills it
		// through showCursor.
		getLoaderManager().initLoader(1, null, this);
		cursorAdapter = new HistoryCursorAdapter(getActivity(), R.layout.item_layout, null,
		    from, to, 0, listView.getChoiceMode());
		listView.setAdapter(cursorAdapter);

		updateEmptyView();

		listView.setEmptyView(getActivity().findViewById(R.id.empty_view));
	}

	/**
	 * Picks one of three empty-state texts. A search result uses the search icon and the query,
	 * but only while the search view is expanded and the query is non-empty. Otherwise the pinned
	 * message is shown for the pinned list and the copy message for history.
	 */
	public void updateEmptyView() {
		TextView emptymessage = (TextView) getActivity().findViewById(R.id.emptyMessage);
		ImageView imageView = (ImageView) getActivity()
		    .findViewById(R.id.empty_view_icon);
		emptymessage.setTypeface(typeface);

		if (searchItem != null && searchItem.isActionViewExpanded() && !searchQuery.isEmpty()) {
			imageView.setImageResource(R.drawable.ic_search_grey600_48dp);
			emptymessage.setText(getString(R.string.emptySearchResult, searchQuery));
		} else if (which.equals("Pinned")) {
			imageView.setImageResource(R.drawable.ic_content_paste_grey600_48dp);
			emptymessage.setText(getString(R.string.empty_list_message_pin));
		} else {
			imageView.setImageResource(R.drawable.ic_content_paste_grey600_48dp);
			emptymessage.setText(getString(R.string.empty_list_message_copy));
		}

	}
}
