package com.lorvidex.micoach.sqlite.configuration.upgrade;

/**
 * Upgrades Sql database to V13.
 */
public class DatabaseV13UpgradeStrategy extends MissingTablesUpgradeStrategy {

    /** sql script loader. **/
    private final SqlScriptLoader scriptLoader;

    public DatabaseV13UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }
}
