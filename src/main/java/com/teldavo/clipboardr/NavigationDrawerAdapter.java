package com.teldavo.clipboardr;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Supplies drawer rows built from NavigationItem entries. The OpenSans font is loaded once per
 * adapter.
 */
public class NavigationDrawerAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList items;
    Typeface typeface;
    /**
     * Passed to every row view. When it is false, rows never get the bold, black selected styling.
     */
    boolean highlightSelected;

    public NavigationDrawerAdapter(Context context, ArrayList items, boolean highlightSelected) {
        this.items = items;
        this.context = context;
        this.highlightSelected = highlightSelected;

        inflater = LayoutInflater.from(this.context);

        typeface = Typeface.createFromAsset(this.context.getAssets(), "OpenSans-Regular.ttf");
    }

    /**
     * Binds icons to navigation items.
     *
     * @param view         The item view that contains the icon.
     * @param resId        The image resource id to bind to the view.
     * @param viewId       The id of the ImageView to bind the image to.
     */
    private ImageView bindIcon(View view, int resId, int viewId) {
        // If the view has no ImageView with this id, findViewById returns null and
        // setImageResource throws.
        ImageView icon = (ImageView) view.findViewById(viewId);
        icon.setImageResource(resId);

        return icon;
    }

    /**
     * Binds navigation item titles
     *
     * @param view         The item view that contains the text.
     * @param viewId       The id of the TextView to bind the text to.
     * @param text         Text that is displayed on the textview.
     */
    private TextView bindText(View view, int viewId, String text) {
        TextView navText = (TextView) view.findViewById(viewId);
        navText.setText(text);
        navText.setTypeface(typeface);

        return navText;
    }

    /**
     * @param position The Current Navigation Item position.
     *
     * @return The Navigation Item.
     */
    public NavigationItem getNavigationItem(int position) {
        // items must hold only NavigationItem objects, or this cast throws ClassCastException.
        return (NavigationItem) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getNavigationItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationViewHolder holder;

        // A new row gets its selected and unselected icons fixed at construction, from the item at
        // this position.
        if (convertView == null) {
            convertView = new
                    NavigationDrawerItemView(
                    context,
                    getNavigationItem(position).selectedIconRes,
                    getNavigationItem(position).iconRes,
                    highlightSelected
                    );
            // The holder is attached as the view tag, so a recycled view brings back the same
            // holder.
            holder = new NavigationViewHolder(this);
            convertView.setTag(holder);
        }
        else {
            holder = (NavigationViewHolder) convertView.getTag();
        }

        // The icon and title are bound on every call, so a recycled row shows the item at its
        // current position.
        holder.icon = bindIcon(convertView, getNavigationItem(position).iconRes, R.id
                .navigation_icon);
        holder.text = bindText(convertView,
                               R.id.navigation_text,
                               getNavigationItem(position).title);
        return convertView;
    }
}
