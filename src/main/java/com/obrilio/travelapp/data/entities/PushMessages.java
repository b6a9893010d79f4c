/*
 * Loads the current user's push messages once at construction and keeps them sorted with the
 * highest server id first. It also keeps the last push message id that DbService reports for that
 * user.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DbService;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.ReadonlyIteartor;

import java.util.Iterator;
import java.util.List;

public class PushMessages implements Iterable<PushMessage> {

    private List<PushMessage> pushMessages;
    private long lastServerId;

    public PushMessages(DbService dbService) {

        if (dbService == null) {
            throw new IllegalArgumentException("dbService == null");
        }
        User user = dbService.getUser();
        // Both queries use the user's server id, and the sort puts the highest server id at
        // position 0 for get and at the start of iteration.
        this.pushMessages = CollectionUtils.sort(dbService.getUserPushMessages(user.getServerId()), PushMessage.REVERSE_TIMESTAMP_COMPARATOR);
        this.lastServerId = dbService.getLastUsersPushMessageId(user.getServerId());
    }

    public PushMessage get(int index) {
        return pushMessages.get(index);
    }

    public int size() {
        return pushMessages.size();
    }

    public boolean isEmpty() {
        return pushMessages.isEmpty();
    }

    @Override
    public Iterator<PushMessage> iterator() {
        return new ReadonlyIteartor<PushMessage>(pushMessages.iterator());
    }

    public long getLastServerId() {
        return lastServerId;
    }

}
