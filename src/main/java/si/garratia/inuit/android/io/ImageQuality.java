package si.garratia.inuit.android.io;

/**
 * Decoding quality of a requested bitmap. ImageRequestHandler maps Medium and Low to RGB_565,
 * both dithered; High decodes as ARGB_8888.
 */
public enum ImageQuality {
	High,
	Medium,
	Low
}
