package com.lorvidex.micoach.sqlite.configuration.upgrade;

/**
 * Upgrades Sql database to V6.
 */
public class DatabaseV6UpgradeStrategy extends MissingTablesUpgradeStrategy {

    /** sql script loader. **/
    private final SqlScriptLoader scriptLoader;

    public DatabaseV6UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }
}
