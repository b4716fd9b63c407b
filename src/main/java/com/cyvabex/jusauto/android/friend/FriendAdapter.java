/*
 * Shows the friends grid: one cell per FriendItem, followed by one trailing "add friend" cell.
 * setItems swaps in a new list and redraws everything. onCreateViewHolder inflates the layout for
 * the view type and attaches shared click and long-click listeners. Those listeners forward to the
 * FriendList.FriendClickListener set at click time, and onBindViewHolder tags the avatars with
 * their FriendItem so the listener can tell which friend was touched.
 */
package com.cyvabex.jusauto.android.friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvabex.R;
import com.cyvabex.jusauto.android.status.BuddyStatus;

import java.util.Collections;
import java.util.List;

public final class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    /**
     * Starts empty, so before the first setItems the grid shows only the add cell.
     */
    private List<FriendItem> items = Collections.emptyList();
    public FriendList.FriendClickListener listener;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    FriendAdapter(Context context) {
        this.context = context;
        // The listener field is read when the click happens, so it may be set or replaced after
        // holders are created.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickFriend(v);
                }
            }
        };
        this.longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener, false is returned, so the long click is not consumed.
                return listener != null && listener.onFriendLongClick(v);
            }
        };
    }

    /**
     * The list is kept by reference and the whole grid is redrawn, with no per-item diff.
     */
    public final void setItems(List<FriendItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // One extra slot for the add cell: 4 friends give 5 items, positions 0–3 of type 1 and
        // position 4 of type 2, and an empty list gives 1.
        return items.size() + 1;
    }

    // 1: friend item, 2: trailing "add friend" item
    @Override
    public final int getItemViewType(int pos) {
        if (pos < items.size()) {
            return 1;
        }
        return 2;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.item_friend;
                break;
            case 2:
                layoutId = R.layout.item_add_friend;
                break;
            default:
                break;
        }
        View rootView = View.inflate(context, layoutId, null);
        FriendViewHolder holder = new FriendViewHolder(rootView, viewType);
        // The add-cell holder has no avatars or name view, so these checks leave it without these
        // listeners.
        if (holder.largeAvatar != null) {
            holder.largeAvatar.setOnClickListener(clickListener);
            holder.largeAvatar.setOnLongClickListener(longClickListener);
        }
        if (holder.smallAvatar != null) {
            holder.smallAvatar.setOnClickListener(clickListener);
            holder.smallAvatar.setOnLongClickListener(longClickListener);
        }
        if (holder.nameView != null) {
            holder.nameView.setOnClickListener(clickListener);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendViewHolder h = (FriendViewHolder) holder;
        switch (getItemViewType(position)) {
            case 1:
                FriendItem item = items.get(position);

                // The FriendItem tag is how click handlers get from the touched avatar back to its
                // friend.
                h.largeAvatar.setTag(item);
                h.smallAvatar.setTag(item);
                h.nameView.setText(item.name);
                h.largeAvatar.setName(item.name);
                h.smallAvatar.setName(item.name);

                BuddyStatus status = item.driving;
                // The small avatar is visible only while the friend is driving; INVISIBLE keeps
                // its space in the cell, so the layout does not shift.
                if (status != null && status.isDriving()) {
                    h.largeAvatar.setDriving(true);
                    h.smallAvatar.setVisibility(View.VISIBLE);
                } else {
                    h.largeAvatar.setDriving(false);
                    h.smallAvatar.setVisibility(View.INVISIBLE);
                }

                h.largeAvatar.setMissed(item.missed);
                h.smallAvatar.setMissed(item.missed);
                break;
            default:
                break;
        }
    }

}
