/*
 * ViewPager subclass that adds no behaviour; the two-argument constructor is the one used when the
 * view is inflated from an XML layout.
 */
package com.ralnoren.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyDirectionalViewPager extends ViewPager {

    public MyDirectionalViewPager(Context context) {
        super(context);
    }

    public MyDirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
