package com.lorvidex.micoach.sqlite.configuration.upgrade;

/**
 * Upgrades Sql database to V5.
 */
public class DatabaseV5UpgradeStrategy extends MissingTablesUpgradeStrategy {
}
