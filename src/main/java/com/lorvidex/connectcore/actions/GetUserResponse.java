/*
 * Carries the user profile that GetUser receives from UserService.getUser. Plain getters expose
 * the profile fields, and getSocialAvatarURL derives an avatar address from the linked social
 * applications and keeps it in socialAvatarURL for later calls.
 */
package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.scv.model.SocialApplication;
import com.lorvidex.connectcore.scv.model.SocialApplications;
import com.lorvidex.connectcore.social.SocialNetwork;

/**
 * Response to the fetch user operation.
 */
public class GetUserResponse extends ConnectResponse {

    private String userId;

    private String email;

    private String dateOfBirth;

    private String mobileNumber;

    private String firstName;

    private String lastName;

    private SocialApplications socialApplications;

    /**
     * Lazily filled cache, where null means no avatar has been found yet, so a lookup that matches
     * no known network is repeated on every call.
     */
    private String socialAvatarURL;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Replacing the applications does not reset socialAvatarURL, so an avatar already computed
     * from the old list is still returned.
     */
    public void setSocialApplications(SocialApplications socialApplications) {
        this.socialApplications = socialApplications;
    }

    public SocialApplications getSocialApplications() {
        return socialApplications;
    }

    /**
     * @return The avatar URL of the first linked social network that is known, cached after the first lookup.
     */
    public String getSocialAvatarURL() {
        if (socialAvatarURL == null && socialApplications != null && !socialApplications.isEmpty()) {
            for (SocialApplication app : socialApplications.getApps()) {
                // Sources that fromName does not map give null and are skipped, and the first one
                // that maps wins; for apps [A, B] where only B's source maps, the avatar comes
                // from B's socialSubjectId.
                SocialNetwork network = SocialNetwork.fromName(app.socialSource);
                if (network != null) {
                    socialAvatarURL = network.getAvatarUrl(app.socialSubjectId);
                    break;
                }
            }
        }
        return socialAvatarURL;
    }
}
