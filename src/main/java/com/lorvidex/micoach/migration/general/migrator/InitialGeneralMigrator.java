/*
 * Lifts local data from version 0 to 1 in two steps. First it copies the media URL entries from
 * the legacy service into its SQLite counterpart. Then it resets the legacy narration description
 * service and replays a bundled SQL dump into the narration table. A DataAccessException from the
 * media URL copy aborts the step, but any failure in the narration part is only logged, so version
 * 1 is still returned. Services are looked up by class from the RoboGuice injector of the
 * constructor's context.
 */
package com.lorvidex.micoach.migration.general.migrator;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.LegacyNarrationDescriptionService;
import com.lorvidex.micoach.persistency.workout.sf.LegacySfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfMediaUrlEntryService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class InitialGeneralMigrator implements DataMigrator {

	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String NARRATION_DESCRIPTION_DUMP_SQL = "narration_description_dump.sql";
	private static final int FROM_VERSION = 0;
	private static final int TO_VERSION = 1;
	private static final Logger LOGGER = LoggerFactory
			.getLogger(InitialGeneralMigrator.class);
	private final GeneralMigrationService migrationService;
	private final MicoachOrmHelper helper;
	private RoboInjector injector;

	@Inject
	public InitialGeneralMigrator(Context context,
			GeneralMigrationService migrationService, MicoachOrmHelper helper) {
		this.migrationService = migrationService;
		this.helper = helper;
		this.injector = RoboGuice.getInjector(context);
	}

	@Override
	public int update(int oldVersion) throws DataAccessException {
		// Runs first and lets DataAccessException propagate. A failed copy therefore leaves the
		// stored version at 0, and the narration import is never reached.
		migrateListService(LegacySfMediaUrlEntryService.class,
				SQLiteSfMediaUrlEntryService.class);

		startImportNarrationData();

		return TO_VERSION;
	}

	private void startImportNarrationData() {
		// Catching Exception makes the narration import best effort: the migration step still
		// reports success.
		try {
			// Reset failures are swallowed inside resetServiceIfExists, so the import goes ahead
			// even if the legacy service cannot be obtained or reset.
			resetServiceIfExists(LegacyNarrationDescriptionService.class);

			importNarrationData();
		} catch (Exception e) {
			LOGGER.error("Can not import narration data.", e);
		}
	}

	private void importNarrationData() throws Exception {
		// The dump is loaded as a classpath resource. Each of its lines is later run as one raw
		// SQL statement.
		final InputStream resourceStream = getClass().getClassLoader()
				.getResourceAsStream(NARRATION_DESCRIPTION_DUMP_SQL);

		final List<String> statements;
		// All lines are read into memory, and the stream is closed, before any SQL runs.
		try {
			statements = IOUtils.readLines(resourceStream, DEFAULT_ENCODING);
		} finally {
			IOUtils.closeQuietly(resourceStream);
		}

		final Dao<NarrationDescription, ?> dao = helper
				.getDao(NarrationDescription.class);

		// ORMLite's batch mode groups the raw updates. An exception from any statement ends the
		// batch and reaches the logging catch in startImportNarrationData.
		dao.callBatchTasks(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				for (String statement : statements) {
					dao.updateRaw(statement);
				}

				IOUtils.closeQuietly(resourceStream);

				return null;
			}
		});
	}

	/**
	 * Both the injector lookup and the reset sit inside the try, so a missing binding and a
	 * failing reset both end in an info log.
	 */
	private <T extends ResetableEntityService> void resetServiceIfExists(
			final Class<T> clazz) throws DataAccessException {
		try {
			T service = injector.getInstance(clazz);
			service.resetDatabase();
		} catch (Exception e) {
			LOGGER.info("Can not reset " + clazz + " service.", e);
		}
	}

	/**
	 * The type parameters tie both classes to the same element type, so entries read from one
	 * service can be stored by the other. The copy itself is delegated to GeneralMigrationService.
	 */
	private <T extends EntityListService<Z>, Z> void migrateListService(
			final Class<? extends T> from, final Class<? extends T> to)
			throws DataAccessException {

		T fromService = injector.getInstance(from);
		T toService = injector.getInstance(to);

		LOGGER.trace("Migrating from {} to {}", fromService, toService);

		migrationService.migrate(fromService, toService);
	}

	@Override
	public int getSupportedLocalVersion() {
		return FROM_VERSION;
	}

}
