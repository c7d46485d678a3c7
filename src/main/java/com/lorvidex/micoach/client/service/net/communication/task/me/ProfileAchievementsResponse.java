/*
 * Paged response whose result items are ProfileAchievementsResponseEntry objects;
 * GetProfileAchievementsTask reads it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.me;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3PagedResponse;

public class ProfileAchievementsResponse
    extends
        OpenApiV3PagedResponse<ProfileAchievementsResponseEntry>
{

}
