/*
 * Loads a narration data file of newline-terminated text values and turns its header and tables
 * into offsets held in a shared NarrationStoreData, then answers lookups against them. The
 * constructor calls refresh, which picks the narration-folder file or else the phone-folder file,
 * and loadNarrationFileData, which parses the header and tables. getPhraseList reopens the chosen
 * file, reads one comma-separated phrase line and turns its tokens into NarrationPhraseObjects.
 * extractSoundNumberFileOffset maps a spoken number to an absolute offset into the MP3 region,
 * using language rules, a packed per-stat column map and the hundreds tables. Every lookup depends
 * on the file path and tables that a successful load left in data.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObjectFactory;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.narration.NumberModifier;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class NarrationStore.
 */
@Deprecated
public class NarrationStore {

	/** The Constant WO_VALUE_NUM_COLUMN_A. */
	public static final int WO_VALUE_NUM_COLUMN_A = 1;

	/** The Constant WO_VALUE_NUM_COLUMN_B. */
	public static final int WO_VALUE_NUM_COLUMN_B = 2;

	/** The Constant WO_VALUE_NUM_COLUMN_C. */
	public static final int WO_VALUE_NUM_COLUMN_C = 3;

	/**
	 * The NUMIDX constants index the two hundreds tables: NUMIDX_100 through NUMIDX_900 are
	 * entries 0 to 8, and NUMIDX_THOUSAND is entry 9.
	 */
	public static final int NUMIDX_100 = 0;

	public static final int NUMIDX_200 = 1;

	public static final int NUMIDX_300 = 2;

	public static final int NUMIDX_400 = 3;

	public static final int NUMIDX_500 = 4;

	public static final int NUMIDX_600 = 5;

	public static final int NUMIDX_700 = 6;

	public static final int NUMIDX_800 = 7;

	public static final int NUMIDX_900 = 8;

	public static final int NUMIDX_THOUSAND = 9;

	/** The DEBUG num playback none. */
	public static final int  DEBUG_NUM_PLAYBACK_NONE     = 0;

    /** The DEBUG num playback column a. */
    public static final int  DEBUG_NUM_PLAYBACK_COLUMN_A = 1;
    
    /** The DEBUG num playback column b. */
    public static final int  DEBUG_NUM_PLAYBACK_COLUMN_B = 2;
    
    /** The DEBUG num playback column c. */
    public static final int  DEBUG_NUM_PLAYBACK_COLUMN_C = 3;
    
    /** The DEBUG num playback 100 set_1. */
    public static final int  DEBUG_NUM_PLAYBACK_100_SET_1 = 4;
    
    /** The DEBUG num playback 100 set_2. */
    public static final int  DEBUG_NUM_PLAYBACK_100_SET_2 = 5;

	/** The logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(NarrationStore.class);

	/** The Constant NARRATION_FILE_NAME. */
	public static final String NARRATION_FILE_NAME = "narration_file.dat";

	/** The random. */
	private Random random;

	/** The filePathProvider. */
	private FilePathProvider filePathProvider;

	/** The data. */
	private NarrationStoreData data;

	/** The Constant NARR_FILE_FORMAT_VERSION. */
	private static final int NARR_FILE_FORMAT_VERSION = 1;

	/**
	 * Gets the tempDownloadFileName.
	 * 
	 * @return the tempDownloadFileName
	 */
	private String getTempDownloadFileName() {
		// removeNarrationFile resolves this name in the miCoach folder and deletes it there.
		return "tmp_narr_file.dat";
	}

	/**
	 * Instantiates a new narration store.
	 * 
	 * @param filePathProvider
	 *            the filePathProvider
	 */
	@Inject
	public NarrationStore(FilePathProvider filePathProvider) {
		// data must exist before refresh runs, because refresh writes the file path into it.
		this.data = new NarrationStoreData();

		this.random = new Random();

		this.filePathProvider = filePathProvider;

		// A load failure here is only logged, so the store can be built with no tables;
		// getPhraseList later retries refresh when the phrase table is still null.
		try {
			refresh();
		} catch (RecordStoreException e) {
			ReportUtil.logHandledException(e);
		}
	}

	/**
	 * Gets the languageCode.
	 * 
	 * @return the languageCode
	 */
	public String getLanguageCode() {
		return this.data.getLangCode();
	}

	/**
	 * Gets the narrationID.
	 * 
	 * @return the narrationID
	 */
	public int getNarrationID() {
		return this.data.getNarrationId();
	}

	/**
	 * Checks if is male voice.
	 * 
	 * @return true, if is male voice
	 */
	public boolean getIsMaleVoice() {
		return this.data.isMaleVoice();
	}

	/**
	 * Refresh.
	 * 
	 * @throws RecordStoreException
	 *             the record store exception
	 */
	public void refresh() throws RecordStoreException {
		// Any Throwable is turned into this message and rethrown as a RecordStoreException, so
		// callers see a single checked exception type.
		String errMsg = null;
		final String filePath = this.filePathProvider.getNarrationFolderPath() + NARRATION_FILE_NAME;

		// The path is stored before loading because loadNarrationFileData opens whatever path data
		// holds.
		this.data.setFilePath(filePath);

		final String mediaPhonePath = this.filePathProvider.getPhoneNarrFolderPath() + NARRATION_FILE_NAME;

		try {
			FileConnection fc = (FileConnection) Connector.open(filePath);

			// The probe connection is closed first because the loader opens its own connection.
			if (fc.exists()) {
				fc.close();
				loadNarrationFileData();
			} else {
				fc.close();
				// When neither file exists, data keeps the phone path, nothing is loaded and no
				// exception is thrown.
				this.data.setFilePath(mediaPhonePath);

				fc = (FileConnection) Connector.open(mediaPhonePath);

				if (fc.exists()) {
					fc.close();
					loadNarrationFileData();
				} else {
					fc.close();
				}
			}
		} catch (Throwable t) {
			errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
		}

		if (errMsg != null) {
			throw new RecordStoreException("Can't load data from narration file: " + errMsg);
		}
	}

	/**
	 * Extract sound number file offset.
	 * 
	 * @param number
	 *            the number
	 * @param statType
	 *            the stat type
	 * @param modifier
	 *            the modifier
	 * @param fullNumber
	 *            the full number
	 * @return the int
	 * @throws RecordStoreException
	 *             the record store exception
	 */
	public int extractSoundNumberFileOffset(final int number, final int statType, final int modifier,
			final float fullNumber) throws RecordStoreException {

		// A column of 0 means none was chosen; the offset then stays 0.
		int numberColumn = 0;

		int numFileOffset = 0;
		int extractType = statType;

		// Stat types 9 and 10 share the number columns of 6 and 7
		if (extractType == 9)
			extractType = 6;
		else if (extractType == 10)
			extractType = 7;

		// Numbers 0 to 99 index a column table directly. Above that, only exact hundreds from 100
		// to 900 and 1000 resolve; any other value, negatives included, returns 0.
		if ((number >= 0) && (number <= 99)) {
			// With language code "de", a 1 spoken inside 1000 to 1999 uses its own offset. For
			// example, fullNumber 1500 with number 1 returns getGermanOneForEin.
			if ((number == 1) && ((fullNumber >= 1000.0f) && (fullNumber <= 1999.0f))
					&& (this.data.getLangCode().compareTo("de") == 0)) {
				numFileOffset = this.data.getGermanOneForEin();
			} else {
				// The language rule decides first; the per-stat map is consulted only when it
				// returns 0.
				numberColumn = filterNumberColumnByLanguage(number, extractType, modifier, fullNumber);

				if (numberColumn == 0) {
					switch (extractType) {
					case 0:
					case 1:
					case 2:
					case 3:
						if (NumberModifier.WO_VALUE_HOURS_MODIFIER.getValue() == modifier) {
							// For stat types 0 to 3, each map entry packs three column numbers:
							// bits 16-23 for hours, 8-15 for minutes and 0-7 for seconds. For
							// example, entry 0x010203 with the minutes modifier gives (0x010203 >>
							// 8) & 0xFF = 2, which is column B. Any other modifier leaves the
							// column at 0.
							numberColumn = (this.data.getWorkoutValuesToNumTableMapIndex()[extractType] >> 16) & 0xFF;

						} else if (NumberModifier.WO_VALUE_MINUTES_MODIFIER.getValue() == modifier) {
							numberColumn = (this.data.getWorkoutValuesToNumTableMapIndex()[extractType] >> 8) & 0xFF;

						} else if (NumberModifier.WO_VALUE_SECONDS_MODIFIER.getValue() == modifier) {
							numberColumn = this.data.getWorkoutValuesToNumTableMapIndex()[extractType] & 0xFF;
						}

						break;

					case 4:
					case 5:
						// Stat types 4 and 5 store the column as the whole entry, with no packing.
						numberColumn = this.data.getWorkoutValuesToNumTableMapIndex()[extractType];
						break;

					case 6:
					case 7:
						if (NumberModifier.WO_VALUE_METERS_MODIFIER.getValue() == modifier) {
							// Distance stats use the same byte packing: meters in bits 16-23,
							// kilometers in 8-15 and miles in 0-7.
							numberColumn = (this.data.getWorkoutValuesToNumTableMapIndex()[extractType] >> 16) & 0xFF;
						} else if (NumberModifier.WO_VALUE_KILOMETERS_MODIFIER.getValue() == modifier) {
							numberColumn = (this.data.getWorkoutValuesToNumTableMapIndex()[extractType] >> 8) & 0xFF;
						} else if (NumberModifier.WO_VALUE_MILES_MODIFIER.getValue() == modifier) {
							numberColumn = this.data.getWorkoutValuesToNumTableMapIndex()[extractType] & 0xFF;
						}

						break;

					case 11:
						// Type 11 reads map entry 10.
						numberColumn = this.data.getWorkoutValuesToNumTableMapIndex()[extractType - 1];
						break;

					case 12:
						// Type 12 also reads entry 10, since 12 - 2 = 10.
						numberColumn = this.data.getWorkoutValuesToNumTableMapIndex()[extractType - 2];
						break;

                    default:
                        break;
					}
				}

				// Only columns 1, 2 and 3 select a table. number is used as the index, so the
				// chosen table must hold an entry for it or the array access throws.
				if (numberColumn == WO_VALUE_NUM_COLUMN_A) {
					numFileOffset = this.data.getNumTableColAIndex()[number];
				} else if (numberColumn == WO_VALUE_NUM_COLUMN_B) {
					numFileOffset = this.data.getNumTableColBIndex()[number];
				} else if (numberColumn == WO_VALUE_NUM_COLUMN_C) {
					numFileOffset = this.data.getNumTableColCIndex()[number];
				}
			}
		} else {
			// After the 9/10 remap, the calorie stats 4 and 5 take the second hundreds set and
			// every other stat takes the first.
			switch (number) {
			case 100:
				if (isCalorieStat(extractType)) {
					numFileOffset = data.getNumTable100Set2Index()[NUMIDX_100];
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_100];
				}
				break;

			case 200:
				if (isCalorieStat(extractType)) {
					numFileOffset = data.getNumTable100Set2Index()[NUMIDX_200];
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_200];
				}
				break;

			case 300:
				if (isCalorieStat(extractType)) {
					numFileOffset = data.getNumTable100Set2Index()[NUMIDX_300];
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_300];
				}
				break;

			case 400:
				if (isCalorieStat(extractType)) {
					numFileOffset = data.getNumTable100Set2Index()[NUMIDX_400];
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_400];
				}
				break;

			case 500:
				if (isCalorieStat(extractType)) {
					numFileOffset = data.getNumTable100Set2Index()[NUMIDX_500];
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_500];
				}
				break;

			case 600:
				if (isCalorieStat(extractType)) {
					numFileOffset = data.getNumTable100Set2Index()[NUMIDX_600];
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_600];
				}
				break;

			case 700:
				if (isCalorieStat(extractType)) {
					numFileOffset = data.getNumTable100Set2Index()[NUMIDX_700];
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_700];
				}
				break;

			case 800:
				if (isCalorieStat(extractType)) {
					numFileOffset = data.getNumTable100Set2Index()[NUMIDX_800];
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_800];
				}
				break;

			case 900:
				if (isCalorieStat(extractType)) {
					numFileOffset = data.getNumTable100Set2Index()[NUMIDX_900];
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_900];
				}
				break;

			case 1000:
				// For code "ru", the thousand form depends on the count of thousands. fullNumber
				// is cast to int before the integer division, so 21500.7f gives 21500 / 1000 = 21.
				if (this.data.getLangCode().compareTo("ru") == 0) {
					numFileOffset = getRussianFormOf1000((int)fullNumber/1000);
				} else {
					numFileOffset = data.getNumTable100Set1Index()[NUMIDX_THOUSAND];
				}
				break;

            default:
                break;
			}
		}

		return numFileOffset;
	}

	/**
	 * Gets the random phrase list.
	 * 
	 * @param steveIndexes
	 *            the steveIndexes
	 * @return the random phrase list
	 * @throws RecordStoreException
	 *             the record store exception
	 */
	public List<NarrationPhraseObject> getRandomPhraseList(final SteveIndex[] steveIndexes)
			throws RecordStoreException {
		// Picks one index uniformly at random. An empty array makes Random.nextInt(0) throw
		// IllegalArgumentException.
		final SteveIndex steveIndex = steveIndexes[this.random.nextInt(steveIndexes.length)];
		return this.getPhraseList(steveIndex);
	}

	/**
	 * Gets the random phrase list.
	 * 
	 * @param steveIndexes
	 *            the steveIndexes
	 * @return the random phrase list
	 * @throws RecordStoreException
	 *             the record store exception
	 */
	public List<NarrationPhraseObject> getRandomPhraseList(final List<SteveIndex> steveIndexes)
			throws RecordStoreException {
		// Converts the list to an array and reuses the array overload, so both share the same
		// random pick.
		return getRandomPhraseList(steveIndexes.toArray(new SteveIndex[0]));
	}

	/**
	 * @see {@link #getPhraseList(SteveIndex)}
	 */
	public PhraseDto getPhrase(final SteveIndex steveIndex) throws RecordStoreException {
		// Pairs the requested index with its resolved phrase objects.
		return new PhraseDto(steveIndex, getPhraseList(steveIndex));
	}

	/**
	 * Gets the phraseList.
	 * 
	 * @param steveIndex
	 *            the steveIndex
	 * @return the phraseList
	 * @throws RecordStoreException
	 *             the record store exception
	 */
	public List<NarrationPhraseObject> getPhraseList(final SteveIndex steveIndex) throws RecordStoreException {
		final List<NarrationPhraseObject> phraseList = new ArrayList<NarrationPhraseObject>();

		// SteveIndex values are 1-based and the table is 0-based, so value 1 reads entry 0.
		final int steveTableIdx = steveIndex.getValue() - 1;

		// Retries the load once. refresh may throw, and if the table is still null the caller gets
		// an empty list.
		if (this.data.getSteveIndexTable() == null) {
			refresh();
			if (this.data.getSteveIndexTable() == null) {
				return phraseList;
			}
		}
		
		// An index past the table end, or a negative stored offset, yields an empty list rather
		// than an error.
		if (steveTableIdx < this.data.getSteveIndexTable().length) {

			final int phraseOffset = this.data.getSteveIndexTable()[steveTableIdx];

			if (phraseOffset >= 0) {
				FileConnection fc = null;
				DataInputStream is = null;

				String phraseStr = null;
				String errMsg = null;

				try {
					// Each call opens a new connection and skips from byte 0 to the phrase string
					// table offset plus this phrase's offset, so both must be absolute positions
					// counted from the start of the file.
					fc = (FileConnection) Connector.open(this.data.getFilePath());
					is = fc.openDataInputStream();

					is.skip(this.data.getPhraseStringTableOffset() + phraseOffset);

					phraseStr = readString(is);
				} catch (Throwable t) {
					errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Throwable t) {
							ReportUtil.logHandledException(t);
						}
					}

					if (fc != null) {
						try {
							fc.close();
						} catch (Throwable t) {
							ReportUtil.logHandledException(t);
						}
					}
				}

				if (errMsg != null) {
					throw new RecordStoreException("Error reading sound phrase data: " + errMsg);
				}

				// Splits the line on commas. A trailing comma ends the loop without producing an
				// extra token.
				String nextToken;
				int delComaPos = 0;
				int tokenPos = 0;
				boolean firstToken = true;

				while (tokenPos < phraseStr.length()) {
					delComaPos = phraseStr.indexOf(',', tokenPos);

					if (delComaPos == -1) {
						nextToken = phraseStr.substring(tokenPos);
						tokenPos = phraseStr.length();
					} else {
						nextToken = phraseStr.substring(tokenPos, delComaPos);
						tokenPos = delComaPos + 1;
					}

					// Create Narration Phrase Object
					NarrationPhraseObject narrObj;

					// An "m_" token carries a decimal offset relative to the MP3 table. For
					// example, "m_120" with a table offset of 5000 gives 5120. Only the first such
					// token uses the logged factory variant; later ones use the not-logged one.
					if (nextToken.indexOf("m_") == 0) {
						// Copy everything but leading 'm_'
						final String s = nextToken.substring(2);

						// A bare "m_" is skipped. A non-numeric remainder makes parseInt throw
						// NumberFormatException, which is outside the try and escapes unwrapped.
						if (s.length() > 0) {
							final int offset = this.data.getMp3FilesTableOffset() + Integer.parseInt(s);

							if (firstToken) {
								narrObj = NarrationPhraseObjectFactory.createForSimpleSteveIndex(offset, steveIndex);
								firstToken = false;
							} else {
								narrObj = NarrationPhraseObjectFactory.createForSimpleSteveIndexNotLogged(offset,
										steveIndex);
							}
							phraseList.add(narrObj);
						}
					} else {

						boolean addUnitsAfter = false;
						// A ":u" suffix asks for a unit object after the stat value; the suffix is
						// removed before matching.
						if (nextToken.endsWith(":u")) {
							addUnitsAfter = true;

							// Copy everything but the trailing ':u'
							nextToken = nextToken.substring(0, nextToken.length() - 2);
						}

						// Tokens match workout value strings by prefix and the first match wins,
						// so the array order matters when one string is a prefix of another. A
						// token that matches nothing adds no object.
						for (int i = 0; i < this.data.getWorkoutValueStrs().length; i++) {
							if (nextToken.indexOf(this.data.getWorkoutValueStrs()[i]) == 0) {
								final int value = this.data.getWorkoutValueValues()[i];

								// Otherwise we have the workout value
								narrObj = NarrationPhraseObjectFactory.createForWorkoutStat(value);

								phraseList.add(narrObj);

								if (addUnitsAfter) {
									final int unit = this.data.getWorkoutValueValues()[i];
									narrObj = NarrationPhraseObjectFactory.createForWorkoutStatUnit(unit);
									phraseList.add(narrObj);
								}

								break;
							}
						}
					}
				}
			}
		}
		return phraseList;
	}

	/**
	 * Removes the narration file.
	 */
	public void removeNarrationFile() {
		// Deletes whichever path refresh last stored, which may be the phone-folder copy, and then
		// the temp download file.
		removeFile(this.data.getFilePath());
		removeFile(this.filePathProvider.getMiCoachFolderPath() + getTempDownloadFileName());
	}

	/**
	 * Load narration file data.
	 * 
	 * @throws RecordStoreException
	 *             the record store exception
	 */
	private void loadNarrationFileData() throws RecordStoreException {
		FileConnection fc = null;
		DataInputStream is = null;
		String errMsg = null;
		try {
			fc = (FileConnection) Connector.open(this.data.getFilePath());
			is = fc.openDataInputStream();

			// Every header field is its own text line, read in a fixed order: format, language,
			// id, voice flag, seven table offsets, phrase and MP3 base offsets, then three special
			// offsets.
			final int fileFormat = readInteger(is);

			// For now there is only 1 version of the file
			if (fileFormat == NARR_FILE_FORMAT_VERSION) {
				this.data.setLangCode(readString(is));

				this.data.setNarrationId(readInteger(is));

				// The voice flag is true only when the stored value is exactly 1.
				this.data.setMaleVoice(readInteger(is) == 1);

				final int steveTableIndexOffset = readInteger(is);
				final int numTableColAOffset = readInteger(is);
				final int numTableColBOffset = readInteger(is);
				final int numTableColCOffset = readInteger(is);
				final int numTable100Set1Offset = readInteger(is);
				final int numTable100Set2Offset = readInteger(is);
				final int woValueToNumTableMapOffset = readInteger(is);

				this.data.setPhraseStringTableOffset(readInteger(is));
				this.data.setMp3FilesTableOffset(readInteger(is));
				this.data.setChineseZeroOffset(readInteger(is));
				
				// A stored 0 means the offset is absent and stays 0. Any other value is relative
				// to the MP3 table and becomes absolute; for example, 40 with a base of 5000 gives
				// 5040.
				if(this.data.getChineseZeroOffset() != 0) {
				    this.data.setChineseZeroOffset(this.data.getMp3FilesTableOffset() + this.data.getChineseZeroOffset());
				}
				
				this.data.setChineseOneOffset(readInteger(is));
				
				if(this.data.getChineseOneOffset() != 0) {
				    this.data.setChineseOneOffset(this.data.getMp3FilesTableOffset() + this.data.getChineseOneOffset());
                }
				
				this.data.setGermanOneForEin(readInteger(is));
				
				if(this.data.getGermanOneForEin() != 0) {
	                this.data.setGermanOneForEin(this.data.getMp3FilesTableOffset() + this.data.getGermanOneForEin());
	            }
				
				// The stream cannot seek backwards, so each table is read by reopening it and
				// skipping from byte 0 to that table's absolute offset.
				is.close();

				is = fc.openDataInputStream();

				is.skip(steveTableIndexOffset);

				int i;

				// Each table is a count line followed by that many value lines.
				final int numTableEntries = readInteger(is);
				this.data.setSteveIndexTable(new int[numTableEntries]);

				for (i = 0; i < numTableEntries; i++) {
					this.data.getSteveIndexTable()[i] = readInteger(is);
				}
				is.close();

				is = fc.openDataInputStream();

				is.skip(numTableColAOffset);

				int numTableEntries1 = readInteger(is);
				this.data.setNumTableColAIndex(new int[numTableEntries1]);

				for (i = 0; i < numTableEntries1; i++) {
					// Number tables are stored relative to the MP3 region and converted to
					// absolute offsets here. The phrase index table and the workout map stay raw.
					this.data.getNumTableColAIndex()[i] = this.data.getMp3FilesTableOffset() + readInteger(is);
				}
				is.close();

				is = fc.openDataInputStream();

				is.skip(numTableColBOffset);

				numTableEntries1 = readInteger(is);
				this.data.setNumTableColBIndex(new int[numTableEntries1]);

				for (i = 0; i < numTableEntries1; i++) {
					this.data.getNumTableColBIndex()[i] = this.data.getMp3FilesTableOffset() + readInteger(is);
				}
				is.close();

				is = fc.openDataInputStream();

				is.skip(numTableColCOffset);

				numTableEntries1 = readInteger(is);
				this.data.setNumTableColCIndex(new int[numTableEntries1]);

				for (i = 0; i < numTableEntries1; i++) {
					this.data.getNumTableColCIndex()[i] = this.data.getMp3FilesTableOffset() + readInteger(is);
				}
				is.close();

				is = fc.openDataInputStream();

				is.skip(numTable100Set1Offset);

				numTableEntries1 = readInteger(is);
				this.data.setNumTable100Set1Index(new int[numTableEntries1]);

				for (i = 0; i < numTableEntries1; i++) {
					this.data.getNumTable100Set1Index()[i] = this.data.getMp3FilesTableOffset() + readInteger(is);
				}
				is.close();

				is = fc.openDataInputStream();

				is.skip(numTable100Set2Offset);

				numTableEntries1 = readInteger(is);
				this.data.setNumTable100Set2Index(new int[numTableEntries1]);

				for (i = 0; i < numTableEntries1; i++) {
					this.data.getNumTable100Set2Index()[i] = this.data.getMp3FilesTableOffset() + readInteger(is);
				}
				is.close();

				is = fc.openDataInputStream();

				is.skip(woValueToNumTableMapOffset);

				numTableEntries1 = readInteger(is);
				this.data.setWorkoutValuesToNumTableMapIndex(new int[numTableEntries1]);

				for (i = 0; i < numTableEntries1; i++) {
					this.data.getWorkoutValuesToNumTableMapIndex()[i] = readInteger(is);
				}
			} else {
				// A wrong version is caught below like any other error. Fields already set from
				// the header, such as the language code, stay set after the failure.
				throw new Exception("NarrationStore::loadNarrationFileData, wrong file format: "
						+ Integer.toString(fileFormat));
			}
		} catch (Throwable t) {
			// Parse errors, short reads and a bad version all end up as one RecordStoreException
			// after both handles are closed.
			errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
					ReportUtil.logHandledException(t);
				}
			}
			if (fc != null) {
				try {
					fc.close();
				} catch (Throwable t) {
					ReportUtil.logHandledException(t);
				}
			}
		}

		if (errMsg != null) {
			throw new RecordStoreException("Can't load narration file data: " + errMsg);
		}
	}

	/**
	 * Read integer.
	 * 
	 * @param is
	 *            the is
	 * @return the int
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws Exception
	 *             the exception
	 */
	private int readInteger(final DataInputStream is) throws IOException, Exception {
		// Integers are stored as decimal text. A line ending in "\r\n" leaves the '\r' in the
		// string, and parseInt then throws.
		return Integer.parseInt(readString(is));
	}

	/**
	 * Read string.
	 * 
	 * @param is
	 *            the is
	 * @return the string
	 * @throws Exception
	 *             the exception
	 */
	private String readString(final DataInputStream is) throws Exception {
		String str = null;

		// The non-newline start value only serves to enter the loop.
		char ch = '0';
		int readEnd = -1;

		while ((ch != '\n') && (ch != (char) readEnd)) {
			ch = (char) is.read();

			if ((ch != '\n') && (ch != (char) readEnd)) {
				if (str == null) {
					str = String.valueOf(ch);
				} else {
					str += ch;
				}
			}
		}

		// An empty line, or end of stream before any byte, throws, so empty values cannot appear
		// in the file.
		if (str == null) {
			throw new Exception("NarrationStore::readInteger no value read from file");
		}

		return str;
	}

	/**
	 * Checks if is calorie stat.
	 * 
	 * @param statType
	 *            the stat type
	 * @return true, if is calorie stat
	 */
	private boolean isCalorieStat(final int statType) {
		boolean isCalories = false;

		// Only stat types 4 and 5 count as calories; callers pass the already remapped type.
		if ((statType == 4) || (statType == 5)) {
			isCalories = true;
		}

		return isCalories;
	}

	/**
	 * Filter number column by language.
	 * 
	 * @param number
	 *            the number
	 * @param statType
	 *            the stat type
	 * @param modifier
	 *            the modifier
	 * @param fullNumber
	 *            the full number
	 * @return the int
	 */
	private int filterNumberColumnByLanguage(final int number, final int statType, final int modifier,
			final float fullNumber) {
		int numberColumn = 0;

		// Applies only to codes "cn" and "hk". A number 2 that is the whole value (fullNumber
		// exactly 2.0) takes column C. Numbers 1 to 19 inside a fullNumber strictly between 100
		// and 1000 take column B, so fullNumber 315 with number 15 gives B. Everything else
		// returns 0.
		if ((this.data.getLangCode().compareTo("cn") == 0) || (this.data.getLangCode().compareTo("hk") == 0)) {
			if ((number == 2) && (fullNumber == 2.0f)) {
				numberColumn = WO_VALUE_NUM_COLUMN_C;
			}

			else {
				if ((fullNumber > 100.0f) && (fullNumber < 1000.0f)) {
					if ((number >= 1) && (number <= 19)) {
						numberColumn = WO_VALUE_NUM_COLUMN_B;
					}
				}
			}
		}

		return numberColumn;
	}

	/**
	 * Removes the file.
	 * 
	 * @param filePath
	 *            the filePath
	 */
	private static void removeFile(final String filePath) {
		// A missing file is a no-op, and errors are logged rather than thrown, so removal never
		// fails the caller.
		FileConnection fc = null;

		try {
			fc = (FileConnection) Connector.open(filePath);

			if (fc.exists()) {
				fc.delete();
			}
		} catch (Throwable t) {
			ReportUtil.logHandledException(t);
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Throwable t) {
					ReportUtil.logHandledException(t);
				}
			}
		}
	}

	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	public NarrationStoreData getData() {
		// Returns the live data object itself, so callers share its tables and path with this
		// store.
		return data;
	}

	  /**
	   * Picks one of the first three column C entries by the count of thousands. Counts 1, 21, 31
	   * through 91 take entry 0. Counts ending in 2 to 4, from 2-4 up to 92-94 (excluding 12-14),
	   * take entry 1. Every other count takes entry 2, including 11 to 14, 0 and anything above
	   * 94; for example, 23 gives entry 1 and 12 gives entry 2.
	   */
	  private int getRussianFormOf1000(int number) {
	        int numFileOffset;
	        if (number == 1 || number == 21 || number == 31 || number == 41 || number == 51 || number == 61
	                || number == 71 || number == 81 || number == 91) {
	            numFileOffset = this.data.getNumTableColCIndex()[0];
	        } else if ((number >= 2 && number <= 4) || (number >= 22 && number <= 24) || (number >= 32 && number <= 34)
	                || (number >= 42 && number <= 44) || (number >= 52 && number <= 54)
	                || (number >= 62 && number <= 64) || (number >= 72 && number <= 74)
	                || (number >= 82 && number <= 84) || (number >= 92 && number <= 94)) {
	            numFileOffset = this.data.getNumTableColCIndex()[1];
	        } else {
	            numFileOffset = this.data.getNumTableColCIndex()[2];
	        }
	        return numFileOffset;
	    }
}
