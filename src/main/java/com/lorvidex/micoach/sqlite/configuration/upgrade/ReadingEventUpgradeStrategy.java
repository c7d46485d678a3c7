package com.lorvidex.micoach.sqlite.configuration.upgrade;

/**
 * Upgrades Sql database to V4.
 */
public class ReadingEventUpgradeStrategy extends MissingTablesUpgradeStrategy {

    /** sql script loader. **/
    private final SqlScriptLoader scriptLoader;

    public ReadingEventUpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }
}
