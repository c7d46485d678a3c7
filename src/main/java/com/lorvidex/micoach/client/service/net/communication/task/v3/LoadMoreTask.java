/*
 * Contract for paged tasks reporting whether another page can be fetched.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

public interface LoadMoreTask {

    boolean canLoadMore();

    void setCanLoadMore(boolean canLoadMore);
}
