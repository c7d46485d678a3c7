package com.lorvidex.micoach.client.store.service;

/**
 * Resets the data of the signed-in account.
 */
public interface AccountResetService {

    /**
     * Removes the account's data.
     */
    void reset();
}
