// Stand-in for com.gavin.com.library.listener.PowerGroupListener (group names and header views for a sticky decoration), written from the app's calls.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    /** Rows with the same name form one group under one header. */
    String getGroupName(int position);

    /** The header drawn for the group of this row, or null for none. */
    View getGroupView(int position);
}
