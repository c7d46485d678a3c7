/*
 * Declares the operations for migration configuration: registering handlers for the result of a
 * remote-config fetch, building a config item, showing a pending push notification or the eos
 * page, and switching push topics by migration status and locale.
 */
package com.lorvidex.micoach.client.service.migration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.store.domain.user.MigrationStatus;

import java.util.Locale;

/**
 * MigrationConfigService
 */
public interface MigrationConfigService {
    /**
     * Handlers are notified when the fetch that this call starts completes, and they should be
     * removed with unSubscribe.
     */
    void subscribe(ServerCommStatusHandler statusHandler);

    void unSubscribe(ServerCommStatusHandler statusHandler);

    MigrationConfigItem getMigrationConfigItem();

    void setExtrasForPushNotification(Bundle extras);

    void showInAppPushNotification(Context context);

    void subscribeToTopic(@MigrationStatus String migrationStatus, Locale locale);

    void unSubscribeFromTopic();

    void showEosPage(@NonNull MigrationConfigItem migrationConfigItem);

    Intent createEosPageIntent(@NonNull MigrationConfigItem migrationConfigItem);
}
