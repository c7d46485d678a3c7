/*
 * Holds the achievements list, which starts empty, so until it is filled the getter returns an
 * empty list rather than null. The getter hands out the list itself, so adding to it changes this
 * result.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.achievements.Achievements;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GetUserAchievementData. JSON: {"achievements": [...]}.
 */
public class GetUserAchievementDataResult implements ServerCommunicationTaskResult {

    private List<Achievements> achievements = new ArrayList<Achievements>();

    public List<Achievements> getAchievements() {
        return achievements;
    }
}
