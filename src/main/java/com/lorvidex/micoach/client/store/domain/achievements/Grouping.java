package com.lorvidex.micoach.client.store.domain.achievements;

/**
 * The period workout history statistics are added up over. NONE stands for the whole lifetime.
 */
public enum Grouping {
    NONE,
    DAYS,
    MONTHS
}
