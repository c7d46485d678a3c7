/*
 * Serves narration phrases and number sound offsets from the legacy narration store, and builds
 * paths to the narration data file. Every store operation reaches the store through
 * getNarrationStore, which reads from a LazyProvider wrapped around the injected provider.
 * RecordStoreExceptions from the store are rethrown as DataAccessException with a message naming
 * the steve index or the operation, while getNarrationData logs and returns null instead.
 * resetDatabase deletes the narration file and then refreshes the store, and reload only refreshes
 * it.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.narration.NumberModifier;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.legacy.NarrationStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.LazyProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyNarrationService implements NarrationService {

	private static final String CANT_GET_STEVEINDEX_ERROR = "Can not get phrase object for steve index ";

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	private Provider<NarrationStore> cachingNarrationStoreProvider;

	private FilePathProvider filePathProvider;

	@Inject
	public LegacyNarrationService(Provider<NarrationStore> narrationStoreProvider, FilePathProvider filePathProvider) {
		// All store access below goes through this wrapper, not the raw injected provider.
		this.cachingNarrationStoreProvider = new LazyProvider<>(narrationStoreProvider);
		this.filePathProvider = filePathProvider;
	}

	@Override
	public void resetDatabase() throws DataAccessException {
		// The file is removed first and the store refreshed after. Only a RecordStoreException
		// from refresh is converted here; removal itself is not wrapped in the try.
		getNarrationStore().removeNarrationFile();
		try {
			getNarrationStore().refresh();
		} catch (RecordStoreException e) {
			throw new DataAccessException("Can not reset narration file.");
		}
	}

	@Override
	public NarrationStoreData getNarrationData() {
		NarrationStoreData result = null;
		try {
			// A failure is logged at debug level and null is returned, so callers have to check
			// for null.
			result = getNarrationStore().getData();
		} catch (DataAccessException e) {
			logger.debug("Cant get narration data.", e);
		}
		return result;
	}

	@Override
	public PhraseDto getPhrase(SteveIndex steveIndex) throws DataAccessException {
		try {
			return getNarrationStore().getPhrase(steveIndex);
		} catch (RecordStoreException e) {
			// The steve index's string form goes into the message, and the original exception is
			// kept as the cause.
			throw new DataAccessException(CANT_GET_STEVEINDEX_ERROR + steveIndex, e);
		}
	}

	@Override
	public List<NarrationPhraseObject> getPhraseList(SteveIndex steveIndex) throws DataAccessException {
		try {
			return getNarrationStore().getPhraseList(steveIndex);
		} catch (RecordStoreException e) {
			throw new DataAccessException(CANT_GET_STEVEINDEX_ERROR + steveIndex, e);
		}
	}

	@Override
	public List<NarrationPhraseObject> getRandomPhraseList(List<SteveIndex> steveIndexes) throws DataAccessException {
		try {
			return getNarrationStore().getRandomPhraseList(steveIndexes);
		} catch (RecordStoreException e) {
			// The message carries the string form of the whole index list.
			throw new DataAccessException(CANT_GET_STEVEINDEX_ERROR + steveIndexes, e);
		}
	}

	@Override
	public void reload() throws DataAccessException {
		try {
			getNarrationStore().refresh();
		} catch (RecordStoreException e) {
			throw new DataAccessException("Error reloading narration file.", e);
		}
	}

	@Override
	public int extractSoundNumberFileOffset(final int number, final int statType,
			NumberModifier modifier, float fullNumber) throws DataAccessException {
		try {
			// The modifier is passed down as its int value, together with the rounded number and
			// the full float value.
			return getNarrationStore().extractSoundNumberFileOffset(number, statType,
					modifier.getValue(), fullNumber);
		} catch (RecordStoreException e) {
			throw new DataAccessException("Error reading narration file.", e);
		}
	}

	@Override
	public String getNarrationFilePath() {
		// The folder path is concatenated directly, so it has to end with a separator. For
		// example, a folder of /narr/ gives /narr/narration_file.dat.
		return filePathProvider.getNarrationFolderPath() + "narration_file.dat";
	}

	@Override
	public String getNarrationFileName() {
		return "narration_file.dat";
	}

	private NarrationStore getNarrationStore() throws DataAccessException {
		return cachingNarrationStoreProvider.get();
	}


	@Override
	public String getNarrationInternalFilePath() {
		// The same file name, placed under the phone narration folder rather than the narration
		// folder.
		return filePathProvider.getPhoneNarrFolderPath() + "narration_file.dat";
	}
}
