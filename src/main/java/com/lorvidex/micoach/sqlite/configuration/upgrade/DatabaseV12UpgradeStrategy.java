package com.lorvidex.micoach.sqlite.configuration.upgrade;

/**
 * Upgrades Sql database to V12.
 */
public class DatabaseV12UpgradeStrategy extends MissingTablesUpgradeStrategy {

    /** sql script loader. **/
    private final SqlScriptLoader scriptLoader;

    public DatabaseV12UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }
}
