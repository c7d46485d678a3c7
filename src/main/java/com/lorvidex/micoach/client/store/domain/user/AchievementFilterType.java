/*
 * Integer codes for filtering achievements: milestones, personal bests, or all.
 */
package com.lorvidex.micoach.client.store.domain.user;

public @interface AchievementFilterType
{
    int MILESTONE = 0;
    int PERSONAL_BEST = 1;
    int ALL = 2;
}
