/*
 * Records the uid from a user lookup; isFound reports a match only when that uid is not empty by
 * TextUtils.isEmpty.
 */
package com.lorvidex.connectcore.cloud.response;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.merger.MergeName;
import com.google.gson.annotations.SerializedName;

public class FindUserCloudResponse {
    
    @MergeName("userId")
    @SerializedName("uid")
    private String uid;

    @MergeName("found")
    public boolean isFound() {
        return !TextUtils.isEmpty(uid);
    }
}
