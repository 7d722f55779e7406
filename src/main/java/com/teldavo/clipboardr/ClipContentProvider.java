package com.teldavo.clipboardr;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Serves one table of ClipboardDatabaseHelper's database on contentUri, and one row of it on
 * contentUri/id. Selections and sort orders go through as the callers give them, and every change
 * notifies contentUri so that loaders on it reload.
 */
public abstract class ClipContentProvider extends ContentProvider {
    private final String table;
    private final Uri contentUri;
    private ClipboardDatabaseHelper databaseHelper;

    protected ClipContentProvider(String table, Uri contentUri) {
        this.table = table;
        this.contentUri = contentUri;
    }

    /**
     * Authority of the given ClipTableInfo label followed by the table name.
     */
    protected static Uri buildContentUri(String label, String table) {
        return Uri.parse("content://" + new ClipTableInfo(label).getAuthority() + "/" + table);
    }

    // A path one segment longer than contentUri names a single row by its _id.
    private boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > contentUri.getPathSegments().size();
    }

    private String where(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{String.valueOf(ContentUris.parseId(uri))}) : selectionArgs;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(contentUri, null);
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new ClipboardDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = databaseHelper.getReadableDatabase().query(table, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), contentUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = databaseHelper.getWritableDatabase().insert(table, null, values);
        notifyChange();
        return ContentUris.withAppendedId(contentUri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().delete(table, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().update(table, values, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }
}
