/*
 * Runs the friends grid in a RecyclerView: a Realm query of friends whose category contains
 * "JusAuto" feeds FriendCache, and FriendCache feeds FriendAdapter. Realm changes and
 * driving-status results both end in refreshAdapter, which posts a delayed REFRESH so that a burst
 * of changes gives one adapter update. The status manager is given the current friend uris and
 * reports back through onStatusLoaded, which writes each status onto the cached FriendItem.
 */
package com.cyvabex.jusauto.android.friend;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvabex.appbase.WeakHandler;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.jusauto.android.status.BuddyStatus;
import com.cyvabex.jusauto.android.status.UserStatusManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FriendList implements UserStatusManager.UserStatusListener {

    public final ArrayList<Object> pendingItems = new ArrayList<>();
    private final FriendHandler handler;
    FriendCache cache = new FriendCache();

    public Realm realm;
    public RealmResults<ServerFriend> results;
    public boolean scrollEnabled = false;
    public UserStatusManager statusManager = new UserStatusManager();

    private RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public FriendAdapter adapter;
    /**
     * The grid's pick mode, which back leaves; nothing in the grid starts one, so it stays null.
     */
    public SelectionMode selectionMode;

    public FriendList(Context context, RecyclerView recyclerView) {
        this.handler = new FriendHandler(this);

        this.recyclerView = recyclerView;
        // Three columns; vertical scrolling works only while scrollEnabled is true, and the
        // constructor leaves it false.
        this.layoutManager = new GridLayoutManager(context, 3) {
            @Override
            public final boolean canScrollVertically() {
                return scrollEnabled && super.canScrollVertically();
            }
        };
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // With no friends, each cell spans all 3 columns, so the single add cell fills the
                // row; otherwise each cell takes one column.
                return (results == null || results.size() <= 0) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(this.layoutManager);

        realm = RealmManager.getRealm();
        // Friends with a null uid are deleted before the query, so they never reach the cache.
        realm.executeTransaction(FriendRealmInitializer.getInstance());
        results = realm.where(ServerFriend.class).contains("category", "JusAuto").findAll();
        results.addChangeListener(new RealmChangeListener<RealmResults<ServerFriend>>() {
            @Override
            public final void onChange(RealmResults<ServerFriend> element) {
                // Each Realm change refreshes the cache and gives the status manager the new uri
                // list before the debounced adapter refresh.
                cache.update(results);
                statusManager.userUris = getFriendNames();
                if (results != null) {
                    results.size();
                }
                for (Object item : pendingItems) {
                }
                refreshAdapter();
            }
        });

        adapter = new FriendAdapter(context);
        // The first fill is done directly rather than through refreshAdapter, so the grid has
        // items as soon as the adapter is attached.
        cache.update(results);
        adapter.setItems(cache.getFriends());
        recyclerView.setAdapter(adapter);

        statusManager.userUris = getFriendNames();
        statusManager.listener = this;
        scrollEnabled = false;
    }

    /**
     * Items are found or created by uri; statuses for uris with no friend row create unnamed
     * items, which getFriends does not show.
     */
    @Override
    public final void onStatusLoaded(HashMap<String, BuddyStatus> statusMap) {
        FriendCache cache = this.cache;
        for (Map.Entry<String, BuddyStatus> entry : statusMap.entrySet()) {
            FriendItem item = cache.getOrCreate(entry.getKey());
            item.driving = entry.getValue();
        }
        refreshAdapter();
    }

    /**
     * A failed query changes nothing, so the grid keeps the statuses it already had.
     */
    @Override
    public final void onQueryFailed() {
    }

    /**
     * Dropping the queued REFRESH before posting a new one restarts the 200 ms wait, so only the
     * last of several quick calls updates the adapter.
     */
    final void refreshAdapter() {
        FriendHandler handler = this.handler;
        handler.removeMessages(FriendHandler.REFRESH);
        handler.sendEmptyMessageDelayed(FriendHandler.REFRESH, FriendHandler.REFRESH_DELAY);
    }

    /**
     * Returns each friend's uri, not its name, in result order; the status manager uses this list
     * as its userUris.
     */
    final List<String> getFriendNames() {
        List<String> list = new ArrayList<>();
        for (ServerFriend friend : results) {
            list.add(friend.getUri());
        }
        return list;
    }

    public interface FriendClickListener {
        void onClickFriend(View view);

        boolean onFriendLongClick(View view);
    }

    public interface SelectionMode {
        void exit();
    }

    private static final class FriendHandler extends WeakHandler {

        private static final int REFRESH = 1003;
        private static final long REFRESH_DELAY = 200;

        FriendHandler(FriendList target) {
            super(target);
        }

        @Override
        public final void onTargetMessage(Message msg, Object obj) {
            FriendList target = (FriendList) obj;
            switch (msg.what) {
                // Rebuilds the sorted list from the cache; setItems then redraws the whole grid.
                case REFRESH:
                    target.adapter.setItems(target.cache.getFriends());
                    break;
            }
        }
    }
}
