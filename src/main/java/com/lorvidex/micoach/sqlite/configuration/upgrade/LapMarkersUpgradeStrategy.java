package com.lorvidex.micoach.sqlite.configuration.upgrade;

/**
 * Upgrades Sql database to V3.
 */
public class LapMarkersUpgradeStrategy extends MissingTablesUpgradeStrategy {

    /** sql script loader. **/
    private final SqlScriptLoader scriptLoader;

    public LapMarkersUpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }
}
