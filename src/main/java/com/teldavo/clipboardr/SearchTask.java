/*
 * Builds the item list for the fragment's current table on a background thread. It fetches rows
 * whose text contains searchQuery, newest first, and keeps only those in which the regex given as
 * the first parameter finds a match. URLs are also dropped from phone number lists.
 * HistoryFragment.runSearch receives the list as the task's return value through get().
 */
package com.teldavo.clipboardr;

import android.database.Cursor;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTask extends AsyncTask {
    ArrayList<ClipItem> results = new ArrayList<>();
    final HistoryFragment fragment;

    public SearchTask(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    protected ArrayList search(String... params) {


        String pattern = params[0];
        // Matching ignores case, so the regex "abc" finds text "xABCx". An invalid regex throws
        // here.
        Pattern matchPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

        // Only the first two projection columns are queried. They must be named _id and text,
        // because the loop reads them by those names.
        Cursor cursor = fragment.getActivity().getContentResolver().query(
                fragment.contentUri,
                new String[]{fragment.columns[0], fragment.columns[1]},
                fragment.columns[1] + " LIKE ? ", new String[]{"%" + fragment.searchQuery + "%"},
                "timestamp DESC"
        );

        long id;
        String text;
        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            text = cursor.getString(cursor.getColumnIndexOrThrow("text"));

            ClipItem item = new ClipItem();
            item.setId(id);

            item.setContent(text);
            Matcher matcher = matchPattern.matcher(text);

            if (matcher.find()) {
                // phone number lists leave out anything that looks like a URL
                if (!fragment.title.equals(fragment.getString(R.string.phoneNumbers)) ||
                        !URLUtil.isHttpUrl(text) && !URLUtil.isHttpsUrl(text) && !URLUtil.isValidUrl(text)) {
                    results.add(item);
                }

            }
        }
        cursor.close();
        return results;
    }

    @SuppressWarnings("unchecked")
    protected void deliverResults(ArrayList results) {
        // AsyncTask's own onPostExecute has no effect, so the results are used only through the
        // value that doInBackground returns.
        super.onPostExecute(results);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return search((String[]) params);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object results) {
        deliverResults((ArrayList) results);
    }
}
