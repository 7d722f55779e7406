/*
 * Stand-in for the sliding panel library's SlidingLayer, which no package registry serves. It has
 * only the members this app calls: a panel that sticks to one edge of its parent, slides in when
 * opened and back out when closed (eased by QuinticEaseOutInterpolator), and draws a shadow along
 * its inner edge.
 */
package com.teldavo.clipboardr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {
    public static final int STICK_TO_RIGHT = -1;
    private int stickTo = STICK_TO_RIGHT;
    private int offsetWidth;
    private boolean closeOnTapEnabled = true;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private boolean opened;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setVisibility(INVISIBLE);
    }

    /**
     * STICK_TO_RIGHT sticks the panel to the right edge; any other value to the left one.
     */
    public void setStickTo(int stickTo) {
        this.stickTo = stickTo;
    }

    /**
     * How many pixels of the panel stay in view while it is closed.
     */
    public void setOffsetWidth(int offsetWidth) {
        this.offsetWidth = offsetWidth;
    }

    public void setCloseOnTapEnabled(boolean closeOnTapEnabled) {
        this.closeOnTapEnabled = closeOnTapEnabled;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * Opens the panel, sliding it in when smooth is true.
     */
    public void openLayer(boolean smooth) {
        if (getVisibility() != VISIBLE) {
            setTranslationX(closedPosition());
            setVisibility(VISIBLE);
        }
        opened = true;
        slideTo(0, smooth);
    }

    /**
     * Closes the panel, sliding it out when smooth is true.
     */
    public void closeLayer(boolean smooth) {
        opened = false;
        slideTo(closedPosition(), smooth);
    }

    private float closedPosition() {
        float distance = getWidth() - offsetWidth;
        return stickTo == STICK_TO_RIGHT ? distance : -distance;
    }

    private void slideTo(float position, boolean smooth) {
        animate().cancel();
        Runnable settle = new Runnable() {
            @Override
            public void run() {
                // A closed panel with no offset is wholly out of view.
                if (!opened && offsetWidth == 0)
                    setVisibility(INVISIBLE);
            }
        };
        if (smooth) {
            animate().translationX(position).setInterpolator(new QuinticEaseOutInterpolator())
                    .setDuration(400).withEndAction(settle).start();
        } else {
            setTranslationX(position);
            settle.run();
        }
    }

    /**
     * An open panel takes the touches that land on it; a tap closes it when that is enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (opened && closeOnTapEnabled && event.getAction() == MotionEvent.ACTION_UP)
            closeLayer(true);
        return opened;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && shadowWidth > 0) {
            int left = stickTo == STICK_TO_RIGHT ? 0 : getWidth() - shadowWidth;
            shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
