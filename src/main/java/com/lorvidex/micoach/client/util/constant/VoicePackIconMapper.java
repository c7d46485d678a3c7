/*
 * Maps integer voice pack ids to drawable resource ids in two sizes: a small icon and a
 * full-screen image. The static initializer fills two SparseIntArray tables once, when the class
 * is initialized, so both are complete before either public getter can run. After that the tables
 * are only read, through the two getters. An id missing from a table resolves to a fallback
 * drawable instead of the 0 that SparseIntArray would otherwise return.
 */
package com.lorvidex.micoach.client.util.constant;

import android.util.SparseIntArray;

import com.lorvidex.micoach.R;

/**
 * Final, with a private constructor, so it is used only through its static getters.
 */
public final class VoicePackIconMapper
{
    
    /**
     * Both tables are filled with exactly the same set of ids. An id therefore either has both
     * sizes or falls back in both, and adding an id to only one table would make the two sizes
     * disagree.
     */
    private static final SparseIntArray MAPPING_SMALL = new SparseIntArray();
    private static final SparseIntArray MAPPING_LARGE = new SparseIntArray();
    
    /**
     * Runs once, on class initialization. The two calls fill independent tables, so their order
     * does not matter.
     */
    static
    {
        mapSmallIcons();
        mapLargeIcons();
    }
    
    private VoicePackIconMapper()
    {
        
    }
    
    /**
     * SparseIntArray.put replaces the value of an existing key, so if an id were listed twice, the
     * later entry would silently win.
     */
    private static void mapLargeIcons()
    {
        // English
        MAPPING_LARGE.put(1001, R.drawable.voice_pack_english_uk);
        // Most languages use a pair of consecutive ids that share one drawable. Here 1001 and 1002
        // both resolve to the same UK English image.
        MAPPING_LARGE.put(1002, R.drawable.voice_pack_english_uk);
        
        // Ids outside the paired ranges, such as 1019 and the 99xx ids, each get their own
        // drawable under the language heading they sit beneath.
        MAPPING_LARGE.put(1019, R.drawable.voice_pack_jesica_ennis);
        MAPPING_LARGE.put(9902, R.drawable.voice_pack_anna_ivanovic);
        
        // English US
        MAPPING_LARGE.put(1003, R.drawable.voice_pack_english_us);
        MAPPING_LARGE.put(1004, R.drawable.voice_pack_english_us);
        
        MAPPING_LARGE.put(1017, R.drawable.voice_pack_derrick_rose);
        MAPPING_LARGE.put(9904, R.drawable.voice_pack_andrea_petkovic);
        MAPPING_LARGE.put(9901, R.drawable.voice_pack_omar_gonzales);
        MAPPING_LARGE.put(9903, R.drawable.voice_pack_yohan_blake);
        
        // French
        MAPPING_LARGE.put(1005, R.drawable.voice_pack_french);
        MAPPING_LARGE.put(1006, R.drawable.voice_pack_french);
        
        // German
        MAPPING_LARGE.put(1007, R.drawable.voice_pack_german);
        MAPPING_LARGE.put(1008, R.drawable.voice_pack_german);
        
        // Spanish
        MAPPING_LARGE.put(1009, R.drawable.voice_pack_spanish);
        MAPPING_LARGE.put(1010, R.drawable.voice_pack_spanish);
        
        MAPPING_LARGE.put(1018, R.drawable.voice_pack_david_villa);
        
        // Italian
        MAPPING_LARGE.put(1011, R.drawable.voice_pack_italian);
        MAPPING_LARGE.put(1012, R.drawable.voice_pack_italian);
        
        // Portugese
        MAPPING_LARGE.put(1013, R.drawable.voice_pack_portugese);
        MAPPING_LARGE.put(1014, R.drawable.voice_pack_portugese);
        
        // Chinese
        MAPPING_LARGE.put(1022, R.drawable.voice_pack_hong_kong);
        MAPPING_LARGE.put(1023, R.drawable.voice_pack_hong_kong);
        // Unlike the other headings, the Chinese block splits its four ids across two drawables:
        // 1022 and 1023 share one image, and 1024 and 1025 share another.
        MAPPING_LARGE.put(1024, R.drawable.voice_pack_chinese);
        MAPPING_LARGE.put(1025, R.drawable.voice_pack_chinese);
        
        // Japanese
        MAPPING_LARGE.put(1026, R.drawable.voice_pack_japanese);
        MAPPING_LARGE.put(1027, R.drawable.voice_pack_japanese);
        
        // Korean
        MAPPING_LARGE.put(1028, R.drawable.voice_pack_korean);
        MAPPING_LARGE.put(1029, R.drawable.voice_pack_korean);
        
        // Russian
        MAPPING_LARGE.put(1030, R.drawable.voice_pack_russian);
        MAPPING_LARGE.put(1031, R.drawable.voice_pack_russian);
        
        // This pair has no heading comment but follows the same two-ids-per-drawable pattern.
        MAPPING_LARGE.put(1032, R.drawable.voice_pack_taiwanesse);
        MAPPING_LARGE.put(1033, R.drawable.voice_pack_taiwanesse);
        
    }
    
    /**
     * Mirrors mapLargeIcons id for id, pointing each id to the _mini variant of the same drawable.
     */
    private static void mapSmallIcons()
    {
        // English
        MAPPING_SMALL.put(1001, R.drawable.voice_pack_english_uk_mini);
        MAPPING_SMALL.put(1002, R.drawable.voice_pack_english_uk_mini);
        
        MAPPING_SMALL.put(1019, R.drawable.voice_pack_jesica_ennis_mini);
        MAPPING_SMALL.put(9902, R.drawable.voice_pack_anna_ivanovic_mini);
        
        // English US
        MAPPING_SMALL.put(1003, R.drawable.voice_pack_english_us_mini);
        MAPPING_SMALL.put(1004, R.drawable.voice_pack_english_us_mini);
        
        MAPPING_SMALL.put(1017, R.drawable.voice_pack_derrick_rose_mini);
        MAPPING_SMALL.put(9904, R.drawable.voice_pack_andrea_petkovic_mini);
        MAPPING_SMALL.put(9901, R.drawable.voice_pack_omar_gonzales_mini);
        MAPPING_SMALL.put(9903, R.drawable.voice_pack_yohan_blake_mini);
        
        // French
        MAPPING_SMALL.put(1005, R.drawable.voice_pack_french_mini);
        MAPPING_SMALL.put(1006, R.drawable.voice_pack_french_mini);
        
        // German
        MAPPING_SMALL.put(1007, R.drawable.voice_pack_german_mini);
        MAPPING_SMALL.put(1008, R.drawable.voice_pack_german_mini);
        
        // Spanish
        MAPPING_SMALL.put(1009, R.drawable.voice_pack_spanish_mini);
        MAPPING_SMALL.put(1010, R.drawable.voice_pack_spanish_mini);
        
        MAPPING_SMALL.put(1018, R.drawable.voice_pack_david_villa_mini);
        
        // Italian
        MAPPING_SMALL.put(1011, R.drawable.voice_pack_italian_mini);
        MAPPING_SMALL.put(1012, R.drawable.voice_pack_italian_mini);
        
        // Portugese
        MAPPING_SMALL.put(1013, R.drawable.voice_pack_portugese_mini);
        MAPPING_SMALL.put(1014, R.drawable.voice_pack_portugese_mini);
        
        // Chinese
        MAPPING_SMALL.put(1022, R.drawable.voice_pack_hong_kong_mini);
        MAPPING_SMALL.put(1023, R.drawable.voice_pack_hong_kong_mini);
        MAPPING_SMALL.put(1024, R.drawable.voice_pack_chinese_mini);
        MAPPING_SMALL.put(1025, R.drawable.voice_pack_chinese_mini);
        
        // Japanese
        MAPPING_SMALL.put(1026, R.drawable.voice_pack_japanese_mini);
        MAPPING_SMALL.put(1027, R.drawable.voice_pack_japanese_mini);
        
        // Korean
        MAPPING_SMALL.put(1028, R.drawable.voice_pack_korean_mini);
        MAPPING_SMALL.put(1029, R.drawable.voice_pack_korean_mini);
        
        // Russian
        MAPPING_SMALL.put(1030, R.drawable.voice_pack_russian_mini);
        MAPPING_SMALL.put(1031, R.drawable.voice_pack_russian_mini);
        
        MAPPING_SMALL.put(1032, R.drawable.voice_pack_taiwanesse_mini);
        MAPPING_SMALL.put(1033, R.drawable.voice_pack_taiwanesse_mini);
    }
    
    /**
     * SparseIntArray.get with a default does a binary search over the sorted keys. For example,
     * 1005 returns voice_pack_french_mini, while 1015, which is in neither table, returns
     * headphones_small.
     */
    public static int getSmallImageResId(int voicePackId)
    {
        return MAPPING_SMALL.get(voicePackId, R.drawable.headphones_small);
    }
    
    /**
     * Same lookup against the large table. An unmapped id such as 1020 returns voice_pack_default.
     */
    public static int getFullScreenImageResId(int voicePackId)
    {
        return MAPPING_LARGE.get(voicePackId, R.drawable.voice_pack_default);
    }
}
