package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class retrieves the SQL instructions from the bundle. They will be run on version update.
 */
public class SqlScriptLoader {
    /**
     * Asset holding every upgrade statement, keyed by the strategy constants.
     */
    public static final String BUNDLE_NAME = "sql_upgrade_script.properties";

    private static final Logger LOGGER = LoggerFactory.getLogger(SqlScriptLoader.class);

    private AssetsPropertyFile assetsPropertyFile;

    @Inject
    public SqlScriptLoader(AssetsPropertyFile assetsPropertyFile) throws FileNotFoundException {
        this.assetsPropertyFile = assetsPropertyFile;
        // Opened once here; a missing asset makes construction throw FileNotFoundException.
        assetsPropertyFile.open(BUNDLE_NAME);
    }

    /**
     * Returns the script.
     * 
     * @param key
     *            key that identifies the SQL script
     * @return SQL script, that can be run by database
     */
    public String getSqlInstruction(final String key) {
        String value = assetsPropertyFile.getString(key);
        // A missing key is logged and replaced by an empty string, so callers never get null.
        if (value == null) {
            LOGGER.error("Missing key: {}", key);
            value = "";
        }
        return value;
    }

    /**
     * Returns the scripts.
     * 
     * @param keys
     *            keys that identifies the SQL script
     * @return SQL script, that can be run by database
     */
    public String[] getScript(final String[] keys) {
        // Result keeps the order and length of keys.
        String[] retval = new String[keys.length];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = getSqlInstruction(keys[i]);
        }

        return retval;
    }

    /**
     * Runs the SQL instruction on database.
     * 
     * @param database
     *            Database
     * @param sqlInstructionId
     *            key that identifies the SQL instruction
     */
    public void runSqlInstruction(final SQLiteDatabase database, final String sqlInstructionId)
    {
        // Only android.database.SQLException is caught and logged; other exceptions propagate to
        // the caller.
        try {
            database.execSQL(getSqlInstruction(sqlInstructionId));
        }
        catch (SQLException e) {
            LOGGER.error("Can not run SQL instruction.", e);
        }
    }

}
