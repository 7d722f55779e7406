package com.teldavo.clipboardr;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for custom-view file list of the file browser
 */
public class FileListAdapter extends ArrayAdapter {
    /**
     * Binds FileItem items to rows of layoutId. Every element of items must be a FileItem.
     */
    private Context context;
    private int layoutId;
    private List items;
    private Typeface typeface;

    public FileListAdapter(Context context, int id, List items) {
        super(context, id, items);
        this.context = context;
        this.layoutId = id;
        this.items = items;
        // The typeface is loaded once per adapter and shared by all rows.
        typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
    }

    public FileItem getEntry(int position) {
        // Throws ClassCastException if the list holds anything other than a FileItem.
        return (FileItem) items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused. A new row is inflated only when none is offered.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, null);
        }

        // bind to view
        FileItem fileEntry = (FileItem) items.get(pos);
        // A null entry leaves a recycled row showing its previous contents.
        if (fileEntry != null) {
            TextView fileName = (TextView) view.findViewById(R.id.file_name);
            TextView fileModified = (TextView) view.findViewById(R.id.file_modified_date);
            TextView fileSize = (TextView) view.findViewById(R.id.file_size_text);

            // set custom typeface
            fileName.setTypeface(typeface);
            fileModified.setTypeface(typeface);
            fileSize.setTypeface(typeface);

            // set icon image
            ImageView iconImage = (ImageView) view.findViewById(R.id.file_icon);
            // The icon also identifies the entry type. FileItemClickListener reads it to tell
            // folders from files.
            iconImage.setImageResource(fileEntry.getIconRes());

            // set text
            fileName.setText(fileEntry.getName());
            fileModified.setText(fileEntry.getModified());
            fileSize.setText(fileEntry.getSize());
        }

        return view;
    }
}
