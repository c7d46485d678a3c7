package com.lorvidex.micoach.migration.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.migration.general.migrator.DataMigrator;
import com.lorvidex.micoach.migration.general.migrator.DataMigratorFactory;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScope;

/**
 * Keeps the data-model version in private shared preferences and runs one migrator per step until
 * CURRENT_VERSION is reached.
 */
public class MigrationHelper {

	public static final int INITIAL_VERSION = 0;
	public static final int VERSION_1 = 1;
	public static final int VERSION_2 = 2;
	public static final int VERSION_3 = 3;
	public static final int VERSION_4 = 4;
	public static final int VERSION_5 = 5;
	public static final int VERSION_6 = 6;
	public static final int VERSION_7 = 7;
    public static final int VERSION_8 = 8;
    /**
     * Raising this needs a migrator for the previous version in DataMigratorFactory, otherwise
     * migrate() throws.
     */
    private static final int CURRENT_VERSION = VERSION_8;

	private static final String MIGRATION_STATE_KEY = "migrationState";
	private static final String PROPERTIES_NAME = "migration.properties";

	private static final String MIGRATION_DEFAULT_LOCAL_VERSION = "migrationDefaultLocalVersion";

	private static final Logger LOGGER = LoggerFactory.getLogger(MigrationHelper.class);

	/**
	 * Used only while no version has been stored; if bound, a first run starts above
	 * INITIAL_VERSION and skips the lower steps.
	 */
	@Inject(optional = true)
	@Named(MIGRATION_DEFAULT_LOCAL_VERSION)
	private int defaultLocalVersion = INITIAL_VERSION;
	private Context appContext;
	private ContextScope scope;
	private Injector injector;
	private SharedPreferences preferences;

	/**
	 * Creates an instance of MigrationHelper. The helper will use the context
	 * to read the migration properties. These properties contain information
	 * about the current version of the data model of the application.
	 *
	 * @param context
	 *            the context to be used to read migration properties.
	 */
	@Inject
	public MigrationHelper(Context context, Injector injector, ContextScope scope) {
		this.appContext = context.getApplicationContext();
		this.injector = injector;
		this.scope = scope;
		this.preferences = this.appContext.getSharedPreferences(PROPERTIES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Checks if migration of the data is needed.
	 *
	 * @return true - if migration is needed.
	 */
	public boolean isMigrationRequired() {
		return getLocalVersion() < CURRENT_VERSION;
	}

	/**
	 * Migrates data to the current version.
	 *
	 * @throws DataAccessException
	 *             in case of error accessing the data
	 */
	public void migrate() throws DataAccessException {
		int version = getLocalVersion();

		if (version < CURRENT_VERSION) {
			LOGGER.debug("Migration required. Starting.");

			upgradeData(version, CURRENT_VERSION);
		}
	}

	private void upgradeData(int fromVersion, int toVersion)
	        throws DataAccessException {

		int localVersion = fromVersion;
		DataMigratorFactory factory;

		// The scope is entered only to build the factory; exit runs even if injection fails.
		try {
			scope.enter(appContext);

			factory = injector.getInstance(DataMigratorFactory.class);

		} finally {
			scope.exit(appContext);
		}

		// Each step continues from the version its migrator returns; a migrator that does not
		// return a higher version would repeat forever.
		while (localVersion < toVersion) {
			DataMigrator migrator = factory.getMigrator(localVersion);

			if (migrator == null) {
				throw new DataAccessException("Can not migrate, migrator is null.");
			}

			LOGGER.debug("Upgrade data from version: {}", localVersion);

			localVersion = migrator.update(localVersion);

			LOGGER.debug("Upgrade data finished. New version: {}", localVersion);

			// Saved after every step, so a later failure resumes from the last completed version
			// instead of the start.
			setLocalVersion(localVersion);
		}
	}

	public void resetVersion() {
		// A stored 0 overrides defaultLocalVersion, so the next migrate() runs every step.
		setLocalVersion(0);
	}

	/**
	 * Stores the version the local data has been migrated to.
	 */
	private void setLocalVersion(int version) {
		// commit() writes synchronously, so the version is persisted before the next step starts.
		preferences.edit().putInt(MIGRATION_STATE_KEY, version).commit();
	}

	private int getLocalVersion() {
		return preferences.getInt(MIGRATION_STATE_KEY, defaultLocalVersion);
	}
}
