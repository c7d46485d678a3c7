package com.lorvidex.micoach.sqlite.configuration.upgrade;

/**
 * Upgrades Sql database to V7.
 */
public class DatabaseV7UpgradeStrategy extends MissingTablesUpgradeStrategy {
}
