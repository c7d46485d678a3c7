package com.lorvidex.micoach.client.store.domain.narration;

/**
 * Contains data that can be used for looking up mp3 files index for language and voice and checking of files table
 * integrity.
 * 
 */
public class NarrationStoreData {

    // ========================================================================
    // Instance data
    // ========================================================================
    private static final int[] DEFAULT_WORKOUT_VALUE_VALUES = { 0, 2, 3, 4, 6, 8, 11, 12 };
    /**
     * Default instances all share these two static arrays, since the private constructor keeps the
     * references without copying. The default values are in ascending order, as workoutValueValues
     * requires.
     */
    private static final String[] DEFAULT_WORKOUT_VALUE_STRS = { "v_t1", "v_p1", "v_p2", "v_c1", "v_d1", "v_z1", "v_h1", "v_p3", "v_p4" };

    /**
     * Path and language code start as empty strings, not null, so getters on a fresh instance
     * return "".
     */
    private String filePath = "";
    private String langCode = "";
    /**
     * 0 until set.
     */
    private int narrationId;
    /**
     * A fresh instance reports a male voice until setMaleVoice(false) is called.
     */
    private boolean maleVoice = true;

    // the start offsets of the various tables
    private int phraseStringTableOffset;
    /**
     * Both offsets are 0 until set; the setters accept any int without checking.
     */
    private int mp3FilesTableOffset;

    // the number tables
    private int[] numTableColAIndex;
    /**
     * These tables are null until their setters run. Setters keep the given array and getters hand
     * it back without copying, so changes on either side are shared.
     */
    private int[] numTableColBIndex;
    private int[] numTableColCIndex;
    private int[] numTable100Set1Index;
    private int[] numTable100Set2Index;

    private int[] steveIndexTable;

    /*
     * index values into the above number tables which are used in different combination to create the workout values
     */
    private int[] workoutValuesToNumTableMapIndex;
    /*
     * arrays defining the defined described and actual number values of the values in the table (v_c1, 0), (v_c2, 1)
     * ... these should come in ordered by value!!!
     */
    private String[] workoutValueStrs;
    /**
     * Entry i here is the value for entry i of workoutValueStrs; each setter replaces only one
     * side of the pair.
     */
    private int[] workoutValueValues;

    // language transalation
    private int chineseZeroOffset;
    /**
     * The language offsets are 0 until set.
     */
    private int chineseOneOffset;
    private int germanOneForEin;

    /**
     * Constructor.
     * 
     * @param workoutValueStrs String values of the workout value Steve indexes.
     * @param workoutValueValues Integer values of the workout value Steve indexes.
     */
    private NarrationStoreData(final String[] workoutValueStrs, final int[] workoutValueValues) {
        // References are stored as given, not copied.
        this.workoutValueStrs = workoutValueStrs;
        this.workoutValueValues = workoutValueValues;
    }

    /**
     * Default constructor for NarrationStoreData.
     */
    public NarrationStoreData() {
        // Every default instance points at the same static arrays, so writing into the array from
        // getWorkoutValueStrs or getWorkoutValueValues changes the defaults of all of them.
        this(DEFAULT_WORKOUT_VALUE_STRS, DEFAULT_WORKOUT_VALUE_VALUES);
    }

    /**
     * Gets the file path.
     * 
     * @return the file path.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Sets the file path.
     * 
     * @param filePath the file path to set.
     */
    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    /**
     * Gets the language code.
     * 
     * @return the language code for the narration store data.
     */
    public String getLangCode() {
        return langCode;
    }

    /**
     * Sets the language code.
     * 
     * @param langCode The language code for the narration store data.
     */
    public void setLangCode(final String langCode) {
        this.langCode = langCode;
    }

    /**
     * Gets the narration id.
     * 
     * @return the narration id.
     */
    public int getNarrationId() {
        return narrationId;
    }

    /**
     * Sets the narration id.
     * 
     * @param narrationId The narration id.
     */
    public void setNarrationId(final int narrationId) {
        this.narrationId = narrationId;
    }

    /**
     * Gets the type of the voice.
     * 
     * @return Indicates whether the speaker voice is male or female.
     */
    public boolean isMaleVoice() {
        return maleVoice;
    }

    /**
     * Sets the type of the voice.
     * 
     * @param maleVoice Indicates whether the speaker voice is male or female.
     */
    public void setMaleVoice(final boolean maleVoice) {
        this.maleVoice = maleVoice;
    }

    /**
     * Gets the phrase string table offset.
     * 
     * @return Start offset of the phrase string table.
     */
    public int getPhraseStringTableOffset() {
        return phraseStringTableOffset;
    }

    /**
     * Sets the offset of the phrase string table.
     * 
     * @param phraseStringTableOffset The start offset of the phrase string table.
     */
    public void setPhraseStringTableOffset(final int phraseStringTableOffset) {
        this.phraseStringTableOffset = phraseStringTableOffset;
    }

    /**
     * Gets the MP3 files offset.
     * 
     * @return Start offset of the mp3 files table.
     */
    public int getMp3FilesTableOffset() {
        return mp3FilesTableOffset;
    }

    /**
     * Sets the MP3 files offset.
     * 
     * @param mp3FilesTableOffset Start offset of the mp3 files table.
     */
    public void setMp3FilesTableOffset(final int mp3FilesTableOffset) {
        this.mp3FilesTableOffset = mp3FilesTableOffset;
    }

    /**
     * @return steveIndexTable
     */
    public int[] getSteveIndexTable() {
        // Returns the stored array itself; a caller writing into it changes this object.
        return steveIndexTable;
    }

    /**
     * @param steveIndexTable the steveIndexTable to set.
     */
    public void setSteveIndexTable(final int[] steveIndexTable) {
        this.steveIndexTable = steveIndexTable;
    }

    /**
     * Number table column A.
     * 
     * @return A number table.
     */
    public int[] getNumTableColAIndex() {
        return numTableColAIndex;
    }

    /**
     * Sets the number table column A.
     * 
     * @param numTableMicoachAdiA The A column.
     */
    public void setNumTableColAIndex(final int[] numTableMicoachAdiA) {
        this.numTableColAIndex = numTableMicoachAdiA;
    }

    /**
     * Number table Column B.
     * 
     * @return The B column.
     */
    public int[] getNumTableColBIndex() {
        return numTableColBIndex;
    }

    /**
     * Sets the number table B column.
     * 
     * @param numTableMicoachAdiB The B column.
     */
    public void setNumTableColBIndex(final int[] numTableMicoachAdiB) {
        this.numTableColBIndex = numTableMicoachAdiB;
    }

    /**
     * Number table column C.
     * 
     * @return The C column.
     */
    public int[] getNumTableColCIndex() {
        return numTableColCIndex;
    }

    /**
     * Sets the number C column.
     * 
     * @param numTableMicoachAdiC The C column.
     */
    public void setNumTableColCIndex(final int[] numTableMicoachAdiC) {
        this.numTableColCIndex = numTableMicoachAdiC;
    }

    /**
     * 100's set 1 table.
     * 
     * @return The table set.
     */
    public int[] getNumTable100Set1Index() {
        return numTable100Set1Index;
    }

    /**
     * 100's set 1 table.
     * 
     * @param numTableMicoachAdi100Set1 The 100's set 1 table.
     */
    public void setNumTable100Set1Index(final int[] numTableMicoachAdi100Set1) {
        this.numTable100Set1Index = numTableMicoachAdi100Set1;
    }

    /**
     * 100's set 2 table.
     * 
     * @return The 100's set 2 table.
     */
    public int[] getNumTable100Set2Index() {
        return numTable100Set2Index;
    }

    /**
     * 100's set 2 table.
     * 
     * @param numTableMicoachAdi100s The 100's set 2 table.
     */
    public void setNumTable100Set2Index(final int[] numTableMicoachAdi100s) {
        this.numTable100Set2Index = numTableMicoachAdi100s;
    }

    /**
     * Gets the workout values numeric table index.
     * 
     * @return The index of the workout values numeric tables.
     */
    public int[] getWorkoutValuesToNumTableMapIndex() {
        return workoutValuesToNumTableMapIndex;
    }

    /**
     * Sets the workout values numeric table index.
     * 
     * @param workoutValuesToNumTableMap The index of the workout values numeric tables.
     */
    public void setWorkoutValuesToNumTableMapIndex(final int[] workoutValuesToNumTableMap) {
        this.workoutValuesToNumTableMapIndex = workoutValuesToNumTableMap;
    }

    /**
     * Gets the array of the workout values strings.
     * 
     * @return The array of workout value strings.
     */
    public String[] getWorkoutValueStrs() {
        // On a default instance this is the shared static array; copy it before modifying.
        return workoutValueStrs;
    }

    /**
     * Sets the workout values strings.
     * 
     * @param workoutValueStrs The workout values strings.
     */
    public void setWorkoutValueStrs(final String[] workoutValueStrs) {
        // Replaces only the strings; the paired values stay as they were.
        this.workoutValueStrs = workoutValueStrs;
    }

    /**
     * Gets the array of the workout values.
     * 
     * @return the array of the workout values.
     */
    public int[] getWorkoutValueValues() {
        // On a default instance this is the shared static array; copy it before modifying.
        return workoutValueValues;
    }

    /**
     * Sets the workout values array.
     * 
     * @param workoutValueValues The array of the workout values.
     */
    public void setWorkoutValueValues(final int[] workoutValueValues) {
        // Replaces only the values; the paired strings stay as they were.
        this.workoutValueValues = workoutValueValues;
    }

    /**
     * Gets chinese zero offset.
     * 
     * @return narration store data chinese zero offset,
     * for internal use only.
     */
    public int getChineseZeroOffset() {
        return chineseZeroOffset;
    }

    /**
     * Sets chinese zero offset.
     * 
     * @param chineseZeroOffset new chinese zero offset to set.
     * For internal use only.
     */
    public void setChineseZeroOffset(final int chineseZeroOffset) {
        this.chineseZeroOffset = chineseZeroOffset;
    }

    /**
     * Gets chinese one offset.
     * @return the chinese one offset.
     * For internal use only.
     */
    public int getChineseOneOffset() {
        return chineseOneOffset;
    }

    /**
     * Sets the chinese one offset.
     * @param chineseOneOffset chinese one to set.
     * For internal use only.
     */
    public void setChineseOneOffset(final int chineseOneOffset) {
        this.chineseOneOffset = chineseOneOffset;
    }

    /**
     * Gets number one for German language.
     * @return The number one for the German language.
     */
    public int getGermanOneForEin() {
        return germanOneForEin;
    }

    /**
     * Sets the number in German for number one.
     * @param germanOneForEin The number one in German.
     */
    public void setGermanOneForEin(final int germanOneForEin) {
        this.germanOneForEin = germanOneForEin;
    }
}
