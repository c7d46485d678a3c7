/*
 * Carries a height in whole centimetres and a weight in whole grammes as a request body that can
 * also travel through an Android Parcel. writeToParcel writes height then weight, and CREATOR
 * reads two ints back in that same order into the constructor, so both sides must keep the same
 * order. For example, 180 cm and 75000 g are written as 180, 75000 and rebuilt as height 180,
 * weight 75000.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

/**
 * Body of the height and weight update. JSON: {"heightInCentimeters", "weightInGrammes"}.
 */
public class UpdateUserHeightAndWeightDto extends OpenApiV3Request implements Parcelable {

    public static final Parcelable.Creator<UpdateUserHeightAndWeightDto> CREATOR =
            new Parcelable.Creator<UpdateUserHeightAndWeightDto>() {
                @Override
                public UpdateUserHeightAndWeightDto createFromParcel(Parcel source) {
                    // Java evaluates arguments left to right, so the first readInt becomes the
                    // height and the second the weight, mirroring writeToParcel.
                    return new UpdateUserHeightAndWeightDto(source.readInt(), source.readInt());
                }

                @Override
                public UpdateUserHeightAndWeightDto[] newArray(int size) {
                    return new UpdateUserHeightAndWeightDto[size];
                }
            };

    private int heightInCentimeters;

    private int weightInGrammes;

    /**
     * @param heightInCentimeters
     *            height in centimetres
     * @param weightInGrammes
     *            weight in grammes
     */
    public UpdateUserHeightAndWeightDto(int heightInCentimeters, int weightInGrammes) {
        this.heightInCentimeters = heightInCentimeters;
        this.weightInGrammes = weightInGrammes;
    }

    @Override
    public int describeContents() {
        // Only plain ints are written, with no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(heightInCentimeters);
        dest.writeInt(weightInGrammes);
    }
}
