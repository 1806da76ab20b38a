// Stand-in for com.gavin.com.library.listener.OnGroupClickListener (tap on a sticky group header), written from the app's calls.
package com.gavin.com.library.listener;

/**
 * Only the position in this stub; the library's listener also gets the id of the tapped view
 * within the header.
 */
public interface OnGroupClickListener {
    /** position: the first row of the tapped header's group. */
    void onClick(int position);
}
