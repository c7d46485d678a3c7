/*
 * Holds the provider, workout type and enabled flag for uploading one auto-sharing switch; the
 * field names match the Bundle keys that UploadAutoSharingV3MultiTask builds.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

public class UploadAutoSharingV3Request extends OpenApiV3Request{

    private String sharingProvider;
    private String workoutType;
    /**
     * The boxed field is written only through the primitive setter.
     */
    private Boolean enabled;
    
    
    public String getSharingProvider()
    {
        return sharingProvider;
    }
    public void setSharingProvider(String sharingProvider)
    {
        this.sharingProvider = sharingProvider;
    }
    public String getWorkoutType()
    {
        return workoutType;
    }
    public void setWorkoutType(String workoutType)
    {
        this.workoutType = workoutType;
    }
    public boolean getEnabled()
    {
        return enabled;
    }
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    
}
