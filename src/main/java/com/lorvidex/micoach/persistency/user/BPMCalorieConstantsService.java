package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.persistency.EntityListService;

/**
 * Keeps the heart rate calorie constants of the global settings.
 */
public interface BPMCalorieConstantsService extends EntityListService<BPMCalorieConstants> {
}
