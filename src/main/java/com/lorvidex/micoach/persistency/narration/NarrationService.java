/*
 * Contract for the narration store. It covers phrase lookups by steve index (single, as a list, or
 * a random pick across several indexes), sound number offsets within the narration file, reloading
 * the data, and the name and paths of the narration file. Because it extends a resettable entity
 * service, implementations also provide resetDatabase.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.narration.NumberModifier;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

public interface NarrationService extends ResetableEntityService {

	/**
	 * The legacy implementation returns null when the data cannot be read.
	 */
	public NarrationStoreData getNarrationData();

	public PhraseDto getPhrase(SteveIndex steveIndex) throws DataAccessException;

	public List<NarrationPhraseObject> getPhraseList(SteveIndex steveIndex) throws DataAccessException;

	public List<NarrationPhraseObject> getRandomPhraseList(List<SteveIndex> steveIndexes) throws DataAccessException;

	public void reload() throws DataAccessException;

	public int extractSoundNumberFileOffset(int number, int statType,
			NumberModifier modifier, float fullNumber) throws DataAccessException;

	public String getNarrationFilePath();

	public String getNarrationFileName();

	public String getNarrationInternalFilePath();
}
