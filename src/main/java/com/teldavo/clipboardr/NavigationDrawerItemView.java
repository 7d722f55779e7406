/*
 * A drawer list row that shows an icon and a title and restyles itself when setChecked is called.
 * A checked row with highlighting on gets bold black text and the selected icon; every other case
 * gets regular gray text and the unselected icon. It reports itself as never checked and ignores
 * toggle, so only setChecked calls change its look.
 */
package com.teldavo.clipboardr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class NavigationDrawerItemView extends RelativeLayout implements Checkable {

    private Context context;
    private int selectedIconRes;
    private int unselectedIconRes;
    private boolean highlightSelected;

    private ImageView icon;
    private TextView text;

    private Typeface regularTypeface;
    private Typeface boldTypeface;


    /**
     * highlightSelected is the adapter's highlight flag, not a current state.
     */
    public NavigationDrawerItemView(Context context,
                                    int selectedIconRes,
                                    int unselectedIconRes,
                                    boolean highlightSelected
                                   ) {
        super(context);

        this.context = context;
        this.unselectedIconRes = unselectedIconRes;
        this.selectedIconRes = selectedIconRes;
        this.highlightSelected = highlightSelected;

        LayoutInflater layoutinflater = LayoutInflater.from(context);

        // With attachToRoot true the layout is added to this view, and inflate returns this view.
        View view = layoutinflater.inflate( R.layout.navigation_drawer_list_item, this, true);
        if (view != null) {
            icon = (ImageView) view.findViewById(R.id.navigation_icon);
            text = (TextView) view.findViewById(R.id.navigation_text);

            regularTypeface = Typeface.createFromAsset(this.context.getAssets(),
                                                          "OpenSans-Regular.ttf");
            boldTypeface = Typeface.createFromAsset(this.context.getAssets(),
                                                       "OpenSans-Bold.ttf");
        }
    }

    /**
     * Always false, because the view keeps no checked state of its own.
     */
    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked) {
        // Highlighting needs both the checked state and the adapter's flag; if either is false,
        // the plain style returns.
        if (checked && highlightSelected) {
            text.setTypeface(boldTypeface);
            text.setTextColor(context.getResources().getColor(android.R.color.black));
            icon.setImageResource(selectedIconRes);
        }
        else {
            text.setTypeface(regularTypeface);
            text.setTextColor(context.getResources().getColor(R.color.gray));
            icon.setImageResource(unselectedIconRes);
        }
    }

    /**
     * Does nothing, so a toggle request leaves the look unchanged.
     */
    @Override
    public void toggle() {
    }
}
