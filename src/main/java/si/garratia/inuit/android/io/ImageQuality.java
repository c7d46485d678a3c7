package si.garratia.inuit.android.io;

/**
 * Decoding quality of a requested bitmap. ImageRequestHandler maps Medium to RGB_565 and Low to
 * ALPHA_8, both dithered; High decodes as ARGB_8888.
 */
public enum ImageQuality {
	High,
	Medium,
	Low
}
