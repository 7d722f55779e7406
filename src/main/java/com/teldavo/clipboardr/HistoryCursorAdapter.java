/*
 * Binds clipboard history rows from a cursor to list rows, showing each text with its age and
 * marking the entry that matches the current clipboard. getView tags each row's copy button with a
 * CursorViewHolder holding the row id. It then lets the base adapter reuse the row and call
 * bindView. A tap on that button is handled by CursorCopyButtonListener.
 */
package com.teldavo.clipboardr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class HistoryCursorAdapter extends SimpleCursorAdapter {
    Context context;
    /**
     * Both fonts are loaded from assets once per adapter and reused for every bound row.
     */
    private Typeface regularFont;
    private Typeface boldFont;

    public HistoryCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags, int id) {
        super(context, layout, cursor, from, to, flags);
        this.context = context;
        regularFont = Typeface.createFromAsset(this.context.getAssets(), "OpenSans-Regular.ttf");
        boldFont = Typeface.createFromAsset(this.context.getAssets(), "OpenSans-Bold.ttf");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String text = cursor.getString(cursor.getColumnIndex("text"));
        Long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(regularFont);

        TextView timeText = (TextView) view.findViewById(R.id.list_time);
        FrameLayout copyButton = (FrameLayout) view.findViewById(R.id.copy_button);
        // A new listener is attached on every bind and replaces the one left from the row's
        // previous item.
        copyButton.setOnClickListener(new CursorCopyButtonListener(this, copyButton));

        String timeString;
        int flags = DateUtils.FORMAT_ABBREV_RELATIVE;
        timeString = (String) DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, flags);

        // Anything under 300000 ms (five minutes) old reads "just now". For example, a
        // 4-minute-old item (240000 ms) gets justNow, while a 6-minute-old one gets the
        // abbreviated relative span.
        if (System.currentTimeMillis() - timestamp < (DateUtils.MINUTE_IN_MILLIS * 5)) {
            timeText.setText(this.context.getString(R.string.justNow));
        } else {
            timeText.setText(timeString);
        }

        ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);

        String currentCliptext = null;

        // Only the first item of the primary clip is compared. Styled text goes through toString;
        // other text is cast straight to String.
        if (clipboard.hasPrimaryClip()) {
            ClipData.Item currentClip = clipboard.getPrimaryClip().getItemAt(0);
            if (!(currentClip.getText() instanceof Spanned)) {
                currentCliptext = (String) currentClip.getText();
            } else {
                try {
                    currentCliptext = currentClip.getText().toString();
                } catch (Exception e) {
                    Log.i("Generic Adapter", "currentCliptext having trouble");
                }
            }
        }

        // A match switches to the bold font and puts the onClipboard label in place of the age.
        // The title keeps its surrounding whitespace here, while non-matching titles are trimmed
        // after the cut.
        if (currentCliptext != null && currentCliptext.equals(text)) {
            title.setTypeface(boldFont);
            // Titles are capped at 200 characters, so a 500-character text shows only its first
            // 200.
            if (text.length() > 200) {
                CharSequence charSequence = text.subSequence(0, 200);
                title.setText(charSequence);
            } else {
                title.setText(text);
            }

            timeText.setText(this.context.getString(R.string.onClipboard));

        } else {

            if (text.length() > 200) {
                String string = text.substring(0, 200).trim();
                title.setText(string);
            } else {
                title.setText(text.trim());
            }
        }
    }

    /**
     * The CursorViewHolder tagged on the copy button carries the row id to
     * CursorCopyButtonListener. New rows are ClipItemView instances, and recycled rows reuse the
     * holder already tagged on them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CursorViewHolder h = new CursorViewHolder(this);
        View row = convertView;

        // From here on the row is non-null, so super.getView reuses this ClipItemView and binds it
        // instead of creating a new view.
        if (row == null) {
            row = new ClipItemView(context, "");

            View view = row.findViewById(R.id.copy_button);
            view.setTag(h);

        } else {
            View view = row.findViewById(R.id.copy_button);
            h = (CursorViewHolder) view.getTag();
        }

        // The id is set before binding, so the copy button reads this position's id rather than
        // the id of the row's previous item.
        h.itemId = getItemId(position);
        row = super.getView(position, row, parent);
        return row;
    }
}
