/*
 * Callback for a click on a child row of a grouped list; the return value tells whether the click
 * was consumed.
 */
package com.bm.doctor.bean;

import android.view.View;

public interface ChildListener {
    boolean childClickListener(View view, int groupPosition, int childPosition);
}
