package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import java.util.Date;

/**
 * Body of the GetUserAchievementData call; the client time lets the server count up to today.
 */
public class GetUserAchievementDataRequest extends MobileWsRequest {

    private Date clientDate;

    public GetUserAchievementDataRequest(Date clientDate) {
        this.clientDate = clientDate;
    }
}
