/*
 * Integer ids for narration voices, matched against NarrationDescription ids: standard male and
 * female voices per language, plus celebrity voices in the 1016–1019 and 9901–9904 ranges. The
 * nameless-voice list holds the 26 standard ids and no celebrity id. 1016, the first celebrity id,
 * equals NarrationDescription's own id constant.
 */
package com.lorvidex.micoach.client.store.domain.narration;

import java.util.Arrays;
import java.util.List;

public class NarrationIds {
	
	// STANDARD AVATAR
	public final static int ENGLISH_UK_MALE = 1001;
	/**
	 * In every standard pair the female id is the male id plus one, such as 1001 and 1002.
	 */
	public final static int ENGLISH_UK_FEMALE = 1002;
	public final static int ENGLISH_US_MALE = 1003;
	public final static int ENGLISH_US_FEMALE = 1004;
	public final static int FRENCH_MALE = 1005;
	public final static int FRENCH_FEMALE = 1006;
	public final static int GERMAN_MALE = 1007;
	public final static int GERMAN_FEMALE = 1008;
	public final static int SPANISH_MALE = 1009;
	public final static int SPANISH_FEMALE = 1010;
	public final static int ITALIAN_MALE = 1011;
	public final static int ITALIAN_FEMALE = 1012;
	public final static int PORTUGUESE_MALE = 1013;
	public final static int PORTUGUESE_FEMALE = 1014;

	// CHINESE AVATAR
	public final static int CANTONESE_MALE = 1022;
	public final static int CANTONESE_FEMALE = 1023;

	/**
	 * Ids do not follow declaration order: Taiwanese is 1032–1033 while Mandarin, declared after
	 * it, is 1024–1025. Code must therefore test the named constants rather than a numeric range.
	 */
	public final static int TAIWANESE_MALE = 1032;
	public final static int TAIWANESE_FEMALE = 1033;

	public final static int MANDARIN_MALE = 1024;
	public final static int MANDARIN_FEMALE = 1025;

	//OTHER AVATARS
	public final static int JAPANESE_MALE = 1026;
	public final static int JAPANESE_FEMALE = 1027;

	public final static int KOREAN_MALE = 1028;
	public final static int KOREAN_FEMALE = 1029;

	public final static int RUSSIAN_MALE = 1030;
	public final static int RUSSIAN_FEMALE = 1031;
	
	// CELEBRITY AVATAR
	public final static int ENGLISH_UK_ANDY_MURRAY = 1016;
	public final static int ENGLISH_US_DERRICK_ROSE = 1017;
	public final static int SPANISH_DAVID_VILLA = 1018;
	public final static int ENGLISH_UK_JESSICA_ENNIS = 1019;

	/**
	 * Later celebrity ids jump to the 9900s instead of continuing after 1019.
	 */
	public final static int ENGLISH_US_OMAR_GONZALES = 9901;
	public final static int ENGLISH_UK_ANNA_IVANOVIC = 9902;
	public final static int ENGLISH_US_JOHAN_BLAKE = 9903;
	public final static int ENGLISH_US_ANDREA_PETKOVIC = 9904;

	/**
	 * List of voice actors without name
	 */
	public final static List<Integer> LIST_OF_NAMELESS_VOICE_ACTORS = Arrays.asList(ENGLISH_UK_MALE, ENGLISH_UK_FEMALE,
			ENGLISH_US_MALE, ENGLISH_US_FEMALE, GERMAN_MALE, GERMAN_FEMALE, SPANISH_MALE, SPANISH_FEMALE,
			FRENCH_MALE, FRENCH_FEMALE, PORTUGUESE_MALE, PORTUGUESE_FEMALE, ITALIAN_MALE, ITALIAN_FEMALE,
			CANTONESE_MALE, CANTONESE_FEMALE,
			TAIWANESE_MALE, TAIWANESE_FEMALE, JAPANESE_MALE, JAPANESE_FEMALE, KOREAN_MALE, KOREAN_FEMALE,
			RUSSIAN_MALE, RUSSIAN_FEMALE, MANDARIN_MALE, MANDARIN_FEMALE);

}
