/*
 * A newsletter category id and name read from JSON.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.google.gson.annotations.SerializedName;

public class CategoryModel {
    /**
     * Stays -1 when the JSON has no categoryId, while a missing categoryName leaves an empty
     * string.
     */
    @SerializedName("categoryId")
    private int    mCategoryId   = -1;

    @SerializedName("categoryName")
    private String mCategoryName = "";
    
    public int getCategoryId() {
        return mCategoryId;
    }
    
    public String getCategoryName() {
        return mCategoryName;
    }

    @Override
    public String toString() {
        return "CategoryModel [categoryId=" + mCategoryId + ", categoryName=" + mCategoryName + "]";
    }
}
