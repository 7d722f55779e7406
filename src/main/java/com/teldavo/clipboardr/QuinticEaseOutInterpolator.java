/*
 * Eases out quintically: (x-1)^5+1 maps 0 to 0, 0.5 to 0.96875, and 1 to 1.
 */
package com.teldavo.clipboardr;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		return (float) Math.pow(input - 1, 5) + 1;
	}
}
