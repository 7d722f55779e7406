/*
 * Builds and shows a long-duration, centred toast from a custom layout with an icon and a message.
 * The message is set in the bundled OpenSans typeface, which loadTypeface reads from assets again
 * on each call.
 */
package com.teldavo.clipboardr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

  public static void showCustomToast(Activity activity, int resource, String message) {
    LayoutInflater layoutInflater = activity.getLayoutInflater();
    // Inflation uses the activity's toast_layout_root view as the parent.
    View customView = layoutInflater.inflate(R.layout.custom_toast_layout,
        (ViewGroup) activity.findViewById(R.id.toast_layout_root));

    TextView text = (TextView) customView.findViewById(R.id.toasMessage);

    text.setText(message);
    Typeface typeface = loadTypeface(activity);

    text.setTypeface(typeface);
    ImageView imageView = (ImageView) customView.findViewById(R.id.toastIcon);
    imageView.setImageResource(resource);

    Toast toast = new Toast(activity);
    // Centre gravity with a y offset of -10 lifts the toast ten pixels above the middle.
    toast.setGravity(Gravity.CENTER, 0, -10);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(customView);
    toast.show();
  }

  public static Typeface loadTypeface(Context context) {
    // Creates a new Typeface from the asset on each call; the font file must exist in the app's
    // assets.
    return Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
  }

}
