/*
 * Routes clicks in the fragment's inline popup to handleMenuItem and reports every click as
 * handled, even ones handleMenuItem returns false for.
 */
package com.cyvabex.info;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class MoreMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final InfoFragment fragment;

    MoreMenuItemListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        fragment.handleMenuItem(item);
        return true;
    }
}
