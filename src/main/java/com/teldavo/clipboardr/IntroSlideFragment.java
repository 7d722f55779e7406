/*
 * Builds one intro page: a welcome page with a skip button at position 0, and screenshot slides
 * with a caption at positions 1 to 4. The page number is read from the fragment arguments each
 * time the view is created. The skip button and the finish button on the last slide both use
 * SkipTourClickListener, which marks the tour as seen and closes the activity.
 */
package com.teldavo.clipboardr;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class IntroSlideFragment extends Fragment {

    /**
     * Static, so every instance shares them; onCreateView sets them and reads them back at once
     * for the page it is building.
     */
    private static int slideImageRes = 0;
    private static String slideText;
    private int position;

    /**
     * position picks the layout and content: 0 is the welcome page and 1 to 4 are the slides. It
     * is kept in the arguments, so a page recreated by the fragment manager keeps it.
     */
    public static IntroSlideFragment newInstance(int position) {
        IntroSlideFragment fragment = new IntroSlideFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Read from the arguments rather than the field, so a recreated fragment builds the right
        // page.
        position = getArguments().getInt("position");

        // The font is loaded from assets each time a view is created.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        if (position == 0) {
            v = inflater.inflate(R.layout.intro_first_page_layout, null);

            TextView small_text = (TextView) v.findViewById(R.id.welcome_small_text);
            small_text.setTypeface(typeface);

            TextView large_text = (TextView) v.findViewById(R.id.welcome_large_text);
            large_text.setTypeface(typeface);
        }
        else {
            v = inflater.inflate(R.layout.slide_layout, null);
        }

        // Looked up for both layouts, but only the slide branch below uses them.
        ImageView screenshot = (ImageView) v.findViewById(R.id.screenshot);
        TextView slideDescription = (TextView) v.findViewById(R.id.intro_description);
        Button finishTourButton = (Button) v.findViewById(R.id.startUsing);

        switch (position) {
            case 1:
                slideText = getString(R.string.slide_1);
                slideImageRes = R.drawable.slide_1;
                break;

            case 2:
                slideText = getString(R.string.slide_2);
                slideImageRes = R.drawable.slide_2;
                break;

            case 3:
                slideText = getString(R.string.slide_3);
                slideImageRes = R.drawable.slide_3;
                break;

            case 4:
                slideText = getString(R.string.slide_4);
                slideImageRes = R.drawable.slide_4;
                // Only the last slide shows the finish button; on the other slides its visibility
                // stays as the layout sets it.
                finishTourButton.setVisibility(View.VISIBLE);
                finishTourButton.setTypeface(typeface);
                break;

            // Positions outside 1 to 4, 0 included, set only the image, and the welcome page never
            // uses it.
            default:
                slideImageRes = R.drawable.slide_2;
                break;
        }

        // One listener instance serves whichever button this page has.
        View.OnClickListener onclickListener = new SkipTourClickListener(this);

        if (position != 0) {
            screenshot.setImageResource(slideImageRes);
            slideDescription.setText(slideText);
            slideDescription.setTypeface(typeface);
            slideDescription.setTextColor(getResources().getColor(R.color.dark_gray));
            finishTourButton.setOnClickListener(onclickListener);
        }
        else {
            Button skipTourButton = (Button) v.findViewById(R.id.skip_intro);
            skipTourButton.setOnClickListener(onclickListener);
            skipTourButton.setTypeface(typeface);
        }

        return v;
    }
}
