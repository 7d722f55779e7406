/*
 * Draws one clip row inflated from item_layout and implements Checkable so a list can mark rows as
 * selected. The checked state lives in a CheckBox that is created in code and never added to the
 * layout, so it only stores state. setChecked and isChecked both restyle the row background and
 * text colors to match that state, while toggle flips it without restyling.
 */
package com.teldavo.clipboardr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class ClipItemView extends RelativeLayout implements Checkable {

    private RelativeLayout rowLayout;
    private CheckBox checkBox;
    private TextView timeView;
    private TextView titleView;

    public ClipItemView(Context context, String time) {
        this(context, time, null);
    }

    public ClipItemView(Context context, String time, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_layout, this, true);

        // Inflating with attachToRoot true returns this view, so the lookups search the row's own
        // children.
        if (view != null) {

            rowLayout = (RelativeLayout) view.findViewById(R.id.row);
            checkBox = new CheckBox(getContext());

            timeView = (TextView) view.findViewById(R.id.list_time);
            titleView = (TextView) view.findViewById(R.id.title);
        }

        rowLayout.setBackgroundResource(R.drawable.item_bg_drawable);
        timeView.setTextColor(getResources().getColor(android.R.color.darker_gray));

    }

    @Override
    public boolean isChecked() {
        // isChecked also repaints the row from the stored state, so calling it after toggle brings
        // the colors up to date.
        if (checkBox.isChecked()) {

            rowLayout.setBackgroundResource(R.drawable.item_bg_selected);

            timeView.setTextColor(getResources().getColor(android.R.color.white));

            titleView.setTextColor(getResources().getColor(android.R.color.black));

        } else {

            rowLayout.setBackgroundResource(R.drawable.item_bg_drawable);

            timeView.setTextColor(getResources().getColor(android.R.color.darker_gray));

            titleView.setTextColor(getResources().getColor(R.color.dark_gray));

        }
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {

            rowLayout.setBackgroundResource(R.drawable.item_bg_selected);

            timeView.setTextColor(getResources().getColor(android.R.color.white));

            titleView.setTextColor(getResources().getColor(android.R.color.black));

        } else {

            rowLayout.setBackgroundResource(R.drawable.item_bg_drawable);

            timeView.setTextColor(getResources().getColor(android.R.color.darker_gray));

            titleView.setTextColor(getResources().getColor(R.color.dark_gray));

        }
        checkBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        // Only the stored state flips here. The colors change on the next isChecked or setChecked
        // call.
        checkBox.toggle();
    }
}
