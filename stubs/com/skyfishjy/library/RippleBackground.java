// Stand-in for the ripple view library: a plain RelativeLayout; stopRippleAnimation() stops the ripple.
package com.skyfishjy.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {
    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopRippleAnimation() {
        // Clears only the view animation; the library ends its running ripple animators.
        clearAnimation();
    }
}
