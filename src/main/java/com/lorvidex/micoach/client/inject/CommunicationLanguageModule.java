/*
 * Binds string resource ids as named int constants, so communication code can inject the status or
 * error message for each operation by name instead of referencing resources directly. Every
 * binding maps one key string, passed to Names.named, onto one resource id. Consumers must use
 * exactly the same key, and each key may be bound only once or Guice rejects the module.
 */
package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.R;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.name.Names;

/**
 * Module binding named string resource ids used by the communication layer.
 * 
 */
public class CommunicationLanguageModule extends AbstractModule {

    /**
     * Lets the injector create the module itself; the module holds no state.
     */
    @Inject
    public CommunicationLanguageModule() {
    }

    @Override
    protected void configure() {
        // Fetching
        bindConstant().annotatedWith(Names.named("fetching_title")).to(R.string.kCommStatusFetchingStr);

        bindConstant().annotatedWith(Names.named("default_communication_error_resource_id"))
                .to(R.string.kErrStrCantFetchInfo);

        bindConstant().annotatedWith(Names.named("image_download_error_resource_id"))
                .to(R.string.kErrStrCantDownloadImageComm);

        // Media download failures reuse the image download error text, so both keys resolve to the
        // same id; repointing one of them leaves the other unchanged.
        bindConstant().annotatedWith(Names.named("media_download_error_resource_id"))
                .to(R.string.kErrStrCantDownloadImageComm);
        // Progress texts differ per media kind, while failures for all of them share the single
        // error key above.
        bindConstant().annotatedWith(Names.named("media_download_videos")).to(R.string.kDownloadingExerciseVideosStr);
        bindConstant().annotatedWith(Names.named("media_download_images")).to(R.string.kDownloadingExerciseImagesStr);
        bindConstant().annotatedWith(Names.named("media_download_narration"))
                .to(R.string.narration_voice_download_in_progress);

        bindConstant().annotatedWith(Names.named("narration_download_language"))
                .to(R.string.kDownloadingLanguageStr);
        bindConstant().annotatedWith(Names.named("narration_download_error"))
                .to(R.string.kErrStrCantDownloadNarrFileComm);

        bindConstant().annotatedWith(Names.named("activation_error")).to(R.string.kErrStrCantGetActCode);
        // Bad credentials and an expired password each get their own message, separate from the
        // generic activation error.
        bindConstant().annotatedWith(Names.named("activation_link_to_web_account_bad_credentials"))
                .to(R.string.login_credentials_not_valid);
        
        bindConstant().annotatedWith(Names.named("activation_password_expired"))
                .to(R.string.communication_error_password_expired);

        bindConstant().annotatedWith(Names.named("activation_link_to_web_account"))
                .to(R.string.kLinkingToWebAccountStr);
        bindConstant().annotatedWith(Names.named("activation_getting_activation_code"))
                .to(R.string.kGettingActivationCodeStatusStr);
        // Shares its status text with upload_workout_sending, so both flows show the same message
        // while a workout is sent.
        bindConstant().annotatedWith(Names.named("activation_sending_workout"))
                .to(R.string.kSendingWorkoutToServerStatusStr);

        bindConstant().annotatedWith(Names.named("sync_user_data_status")).to(R.string.kCommStatusSyncingStr);
        bindConstant().annotatedWith(Names.named("sync_user_data_error")).to(R.string.kErrStrCantSyncUserData);
        bindConstant().annotatedWith(Names.named("sync_user_data_sync_with_server"))
                .to(R.string.kSyncingWithServerStatusStr);

        bindConstant().annotatedWith(Names.named("upload_workout_sending"))
                .to(R.string.kSendingWorkoutToServerStatusStr);
        bindConstant().annotatedWith(Names.named("upload_workout_error")).to(R.string.kErrStrCantUpload);
        
        bindConstant().annotatedWith(Names.named("delete_workout_cant_delete_error")).to(R.string.kErrStrCantDeleteWorkout);

        // Resolves to the same text as sync_user_data_error.
        bindConstant().annotatedWith(Names.named("multitaskdecorator_cant_sync_error"))
                .to(R.string.kErrStrCantSyncUserData);
        
        
        // Workout restore failures use the general failure text rather than an operation-specific
        // one.
        bindConstant().annotatedWith(Names.named("restore_workout_error")).to(R.string.kErrStrGeneralFailure);
        
        // These keys switch to camelCase; lookup is by exact string, so a consumer spelling them
        // in snake_case finds no binding and injection fails.
        bindConstant().annotatedWith(Names.named("downloadWorkoutDataErrorId")).to(R.string.kErrCantGetMap);
        bindConstant().annotatedWith(Names.named("downloadWorkoutDataStatusId")).to(R.string.kGettingMapAndRouteStr);
        
        bindConstant().annotatedWith(Names.named("invalidEmailAddress")).to(R.string.invalid_email_address);
        bindConstant().annotatedWith(Names.named("networkError")).to(R.string.network_error_alert_title);
        bindConstant().annotatedWith(Names.named("emailNotFound")).to(R.string.email_not_found);
        
        bindConstant().annotatedWith(Names.named("share_workout_error")).to(R.string.workout_share_error);

        bindConstant().annotatedWith(Names.named("shoes_err_str_cant_delete_gear"))
                .to(R.string.shoes_err_str_cant_delete_gear);

    }
}
