package com.lorvidex.micoach.client.store.domain.user;

/**
 *  The annotation for an achievement type.
 */
public @interface AchievementType
{

    /**
     * Milestone achievement type.
     */
    int MILESTONE = 0;
    
    /**
     * Personal best achievement type.
     */
    int PERSONAL_BEST = 1;
    
    /**
     * All achievements type.
     */
    int ALL = 2;
    
}
