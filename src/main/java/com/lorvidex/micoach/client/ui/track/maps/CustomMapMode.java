package com.lorvidex.micoach.client.ui.track.maps;

/**
 * Enum which contains map modes. Each mode is represented by two integer values, one for Google maps and one for Baidu.
 */
public enum CustomMapMode {
    /**
     * Arguments are (googleID, baiduID); fromID matches only the Google value.
     */
    NORMAL(1, 1), SATELLITE(2, 2);

    private final int googleID;
    private final int baiduID;

    private CustomMapMode(int googleID, int baiduID) {
        this.googleID = googleID;
        this.baiduID = baiduID;
    }

    public int getBaiduID() {
        return baiduID;
    }

    public int getGoogleID() {
        return googleID;
    }

    /**
     * Returns the Google id, so fromID(mode.getID()) gives back the same mode.
     */
    public int getID() {
        return googleID;
    }

    /**
     * Creates {@link CustomMapMode} from the given (Google Maps) id.
     * 
     * @param id
     *            Google Map id
     * @return {@link CustomMapMode}, or null for an unknown id
     */
    public static CustomMapMode fromID(int id) {
        CustomMapMode result = null;
        // Only 1 and 2 are mapped; every other id falls through to null.
        switch (id) {
        case 1:
            result = CustomMapMode.NORMAL;
            break;
        case 2:
            result = CustomMapMode.SATELLITE;
        }
        return result;
    }
}
