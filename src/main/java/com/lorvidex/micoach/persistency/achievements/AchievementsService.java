package com.lorvidex.micoach.persistency.achievements;

import com.lorvidex.micoach.client.store.domain.achievements.Achievements;
import com.lorvidex.micoach.persistency.EntityListService;

/**
 * Keeps the user's achievements downloaded from the server.
 */
public interface AchievementsService extends EntityListService<Achievements> {
}
