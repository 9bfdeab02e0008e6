// Stand-in for StartApp's Banner (the StartApp SDK is not served here): a plain 50dp view marked "Ad".
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Banner extends RelativeLayout {

    public Banner(Context context) {
        this(context, null);
    }

    /**
     * No ad is requested, unlike the StartApp banner, which loads and shows ads itself.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        int height = Math.round(50 * context.getResources().getDisplayMetrics().density);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setContentDescription("Ad");
    }
}
