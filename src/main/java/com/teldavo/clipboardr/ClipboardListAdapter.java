/*
 * Feeds a list with ClipItem rows, each holding the clip text, a time label and a copy button. A
 * row is built once as a ClipItemView tagged with a ViewHolder and reused afterwards. Every bind
 * looks up the clip's timestamp through a ClipboardDataSource for the content type. It also reads
 * the system clipboard so the current clip shows in bold.
 */
package com.teldavo.clipboardr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClipboardListAdapter extends BaseAdapter {

    Typeface regularFont;
    Typeface boldFont;
    /**
     * The list is raw, but every element must be a ClipItem because getItemId, getView and getClip
     * all cast it.
     */
    ArrayList items;
    /**
     * Used here to look up each item's timestamp.
     */
    ClipboardDataSource dataSource;
    LayoutInflater inflater;
    Context context;
    int viewMode;

    public ClipboardListAdapter(Context context, String contentType, ArrayList items, int viewMode) {
        this.items = items;
        this.context = context;
        this.viewMode = viewMode;
        dataSource = new ClipboardDataSource(contentType, this.context);
        inflater = LayoutInflater.from(this.context);

        // Both fonts are loaded from assets once per adapter, not once per row.
        regularFont = Typeface.createFromAsset(this.context.getAssets(), "OpenSans-Regular.ttf");
        boldFont = Typeface.createFromAsset(this.context.getAssets(), "OpenSans-Bold.ttf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getClip(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its clip's database id. getCheckedItemIds and the copy broadcast carry this
        // value.
        ClipItem item = (ClipItem) items.get(position);
        return item.getId();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null row means there is nothing to recycle, so a new view is made and tagged with a
        // holder. A recycled row reuses its existing tag.
        if (row == null) {
            ClipItemView itemView = new ClipItemView(context, "");
            row = itemView;

            viewHolder = new ViewHolder(this);
            itemView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) row.getTag();
        }

        viewHolder.titleView = bindText(row, R.id.title, ((ClipItem) items.get(position)).getContent());

        // The time shown comes from the data source by clip id, not from the ClipItem itself.
        long timestamp = dataSource.getTimestampById(((ClipItem) items.get(position)).getId());
        // Clips from today show only the time, and older ones show only the date.
        if (DateUtils.isToday(timestamp)) {
            viewHolder.timeView = bindText(row, R.id.list_time, DateUtils.formatDateTime(context,
                    timestamp, DateUtils.FORMAT_SHOW_TIME));
        }
        else {
            viewHolder.timeView = bindText(row, R.id.list_time, DateUtils.formatDateTime(context,
                    timestamp, DateUtils.FORMAT_SHOW_DATE));

        }
        FrameLayout copyButton = (FrameLayout) row.findViewById(R.id.copy_button);
        // A new listener per bind captures the current position, so a recycled row's button acts
        // on its new item.
        copyButton.setOnClickListener(new CopyButtonListener(this, position, copyButton));

        return row;
    }

    public ClipItem getClip(int position) {
        return (ClipItem)items.get(position);
    }

    private TextView bindText(View parent, int id, String text) {
        TextView textView = (TextView) parent.findViewById(id);
        textView.setTypeface(this.regularFont);
        // The primary clip is read again on every bind to decide whether this row matches it.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String currentCliptext = null;
        if (clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            // Plain text is cast directly, while styled (Spanned) text is converted with toString.
            if (!(item.getText() instanceof Spanned)) {
                currentCliptext = (String)item.getText();
            }
            else {
                try {
                    currentCliptext = item.getText().toString();}
                catch (Exception e) {
                    Log.i("Generic Adapter", "currentCliptext having trouble");
                }
            }
        }
        // the current clipboard content is shown in bold
        if (currentCliptext != null && currentCliptext.equals(text)) {
            textView.setTypeface(this.boldFont);
            // The bold match keeps the text untrimmed and cut to 200 characters, so a
            // 250-character clip shows characters 0 to 199.
            if (text.length() > 200) {
                textView.setText(text.subSequence(0, 200));
            }
            else {
                textView.setText(text);
            }
        }
        else {
            // Other rows are cut to 200 characters and then trimmed, which drops leading and
            // trailing whitespace.
            if (text.length() > 200) {
                textView.setText(text.substring(0, 200).trim());
            }
            else {
                textView.setText(text.trim());
            }
        }
        return textView;
    }
}
