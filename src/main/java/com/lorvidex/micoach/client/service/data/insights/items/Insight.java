/*
 * A mutable holder for one insight: its texts, icons, category and type, date ranges, duration
 * comparison and the enum item it came from. Most setters return this so calls can be chained;
 * setInsightType and setBaseItem return void. As a Parcelable it can travel in Android bundles and
 * intents. The Parcel constructor and writeToParcel must stay in the same field order, because a
 * Parcel stores values by position alone.
 */
package com.lorvidex.micoach.client.service.data.insights.items;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

import com.lorvidex.micoach.client.service.data.insights.InsightsCategory;
import com.lorvidex.micoach.ui.home.me.insights.InsightDurationComparisonData;

public class Insight implements Parcelable {

    @InsightsCategory
    private int category;

    private String insightName;

    private String insightDescriptionText;

    @RacePredictionSubtitles
    private String racePredictionSubTitle;

    @DrawableRes
    private int insightIcon;

    private String dateHeaderText;

    @InsightType
    private int insightType;

    @DrawableRes
    private int insightDetailsIcon;

    private String insightFormattedValue;

    private InsightDateObjects insightDateObjects;

    private InsightDurationComparisonData insightDurationComparisonData;

    /**
     * Typed as a raw Enum so any enum constant fits; callers of getBaseItem must cast it to the
     * concrete enum type themselves.
     */
    private Enum baseItem;

    public Insight() {
    }

    /**
     * The order here must match writeToParcel exactly: five strings, four ints, two parcelables,
     * one serializable. Swapping two readString calls would silently swap the texts, since a
     * Parcel has no field names. Null strings and null parcelables round-trip as null.
     */
    protected Insight(Parcel in) {
        insightName = in.readString();
        insightDescriptionText = in.readString();
        racePredictionSubTitle = in.readString();
        dateHeaderText = in.readString();
        insightFormattedValue = in.readString();
        category = in.readInt();
        insightIcon = in.readInt();
        insightType = in.readInt();
        insightDetailsIcon = in.readInt();
        // The concrete type's class loader lets readParcelable find that class's CREATOR.
        insightDateObjects = in.readParcelable(InsightDateObjects.class.getClassLoader());
        insightDurationComparisonData = in.readParcelable(InsightDurationComparisonData.class.getClassLoader());
        // The cast restores the enum constant; if null was written, null comes back.
        baseItem = (Enum) in.readSerializable();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(insightName);
        dest.writeString(insightDescriptionText);
        dest.writeString(racePredictionSubTitle);
        dest.writeString(dateHeaderText);
        dest.writeString(insightFormattedValue);
        dest.writeInt(category);
        dest.writeInt(insightIcon);
        dest.writeInt(insightType);
        dest.writeInt(insightDetailsIcon);
        dest.writeParcelable(insightDateObjects, flags);
        dest.writeParcelable(insightDurationComparisonData, flags);
        dest.writeSerializable(baseItem); // has to be serializable since Enum implement Serializable
    }

    /**
     * Android's Parcelable machinery looks up this public static field by the name CREATOR; the
     * Parcel constructor does the real reading.
     */
    public static final Parcelable.Creator<Insight> CREATOR = new Parcelable.Creator<Insight>() {
        @Override
        public Insight createFromParcel(Parcel in) {
            return new Insight(in);
        }

        @Override
        public Insight[] newArray(int size) {
            return new Insight[size];
        }
    };

    public Insight setCategory(@InsightsCategory int category) {
		this.category = category;
		return this;
	}

	@InsightsCategory
	public int getCategory() {
		return category;
	}

	public String getInsightName() {
		return insightName;
	}

	public Insight setInsightName(String insightName) {
		this.insightName = insightName;
		return this;
	}

	public String getInsightDescriptionText() {
		return insightDescriptionText;
	}

	public Insight setInsightDescriptionText(String insightDescriptionText) {
		this.insightDescriptionText = insightDescriptionText;
		return this;
	}

	public InsightDurationComparisonData getInsightDurationComparisonData() {
		return insightDurationComparisonData;
	}

	public Insight setInsightDurationComparisonData(InsightDurationComparisonData insightDurationComparisonData) {
		this.insightDurationComparisonData = insightDurationComparisonData;
		return this;
	}

    @RacePredictionSubtitles
    public String getRacePredictionSubTitle() {
        return racePredictionSubTitle;
    }

    public Insight setRacePredictionSubTitle(@RacePredictionSubtitles String racePredictionSubTitle) {
        this.racePredictionSubTitle = racePredictionSubTitle;
        return this;
    }

    @DrawableRes
	public int getInsightIcon() {
		return insightIcon;
	}

	public Insight setInsightIcon(@DrawableRes int insightIcon) {
		this.insightIcon = insightIcon;
		return this;
	}

    public String getDateHeaderText() {
		return dateHeaderText;
	}

	public Insight setDateHeaderText(String dateHeaderText) {
		this.dateHeaderText = dateHeaderText;
		return this;
	}

    @InsightType
    public int getInsightType() {
        return insightType;
    }

    /**
     * This returns void, unlike most setters here, so it can't sit inside a setter chain.
     */
    public void setInsightType(@InsightType int insightType) {
        this.insightType = insightType;
    }

    @DrawableRes
	public int getInsightDetailsIcon() {
		return insightDetailsIcon;
	}

	public Insight setInsightDetailsIcon(@DrawableRes int insightDetailsIcon) {
		this.insightDetailsIcon = insightDetailsIcon;
		return this;
	}

	public String getInsightFormattedValue() {
		return insightFormattedValue;
	}

	public Insight setInsightFormattedValue(String insightFormattedValue) {
		this.insightFormattedValue = insightFormattedValue;
		return this;
	}

	public Insight setInsightDateObjects(InsightDateObjects insightDateObjects) {
		this.insightDateObjects = insightDateObjects;
		return this;
	}

	public InsightDateObjects getInsightDateObjects() {
		return insightDateObjects;
	}

    public Enum getBaseItem() {
        return baseItem;
    }

    /**
     * This also returns void, so it can't be chained.
     */
    public void setBaseItem(Enum baseItem) {
        this.baseItem = baseItem;
    }
}
