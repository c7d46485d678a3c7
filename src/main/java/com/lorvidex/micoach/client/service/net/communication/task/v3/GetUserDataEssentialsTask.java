/*
 * Runs the essential part of the user-data download: a single profile download, then one follow-up
 * chosen from its outcome. After each child task finishes, onTaskFinished asks fixOrCompleteUser
 * for follow-ups and queues any it returns. fixOrCompleteUser is public and static so other
 * composite tasks can apply the same rule. For a finished profile download it returns one task: an
 * upload of the stored profile, marked as default, when the profile task flags a non-miCoach user,
 * or a fitness download otherwise.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Task to get the user data.
 */
public class GetUserDataEssentialsTask extends MultiTaskDecoratorTask
{
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private UserProfileService userProfileService;
    
    /**
     * Constructor
     */
    public GetUserDataEssentialsTask(Context context, ServerCommStatusHandler handler, Bundle args)
    {
        super(context, handler, args);
    }
    
    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
        Bundle argumentsArg)
    {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> opTasks =
            new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        // The profile download is the only starting task. The fitness download or the profile
        // upload is added later from onTaskFinished.
        opTasks.add(new GetUserProfileTask(getContext(), getTaskHandler()));
        
        return opTasks;
    }
    
    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result) throws IOException
    {
        // The parent's handling of the finished task runs before any follow-ups are queued.
        super.onTaskFinished(task, result);
        List<AbstractServerCommunicationTask<?>> newTasks =
                fixOrCompleteUser(task, userProfileService, getContext(), getTaskHandler(), localSettingsService);
        if (newTasks != null)
        {
            addAllTask(newTasks);
        }
    }
    
    /**
    * Returns the follow-up tasks for a finished profile download: uploads a default profile for users
    * unknown to miCoach, otherwise fetches the fitness data. Returns null for other tasks.
    */
   public static List<AbstractServerCommunicationTask<?>> fixOrCompleteUser(
           AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
           UserProfileService userProfileService, Context context, ServerCommStatusHandler taskHandler,
           LocalSettingsService localSettingsService)
   {
       List<AbstractServerCommunicationTask<?>> newTasks = null;
       // Any task that is not a GetUserProfileTask yields null, so only a profile download
       // produces a follow-up.
       if (task instanceof GetUserProfileTask)
       {
           newTasks = new ArrayList<AbstractServerCommunicationTask<?>>();
           GetUserProfileTask gup = (GetUserProfileTask)task;
           if (gup.isNonMiCoachUser())
           {
               // need to create the user if was successfully created in sso, but not in micoach
               UserProfile userProfile = userProfileService.getUserProfile();
               // The stored profile is marked as default and has its missing height and weight
               // filled before the upload task is built from it.
               userProfile.setIsDefaultProfile(true);
               setHeightAndWeightToDefaultValues(userProfile);
               newTasks.add(new UploadUserProfileTask(context, taskHandler, userProfile, localSettingsService, true));
           }
           else
           {
               // Finally Get HR Zones and other info
               newTasks.add(new GetUserFitnessTask(context, taskHandler));
           }
       }
       return newTasks;
   }

   /**
    * If user doesn't have valid values for height or weight, set default values.
    */
   private static void setHeightAndWeightToDefaultValues(UserProfile userProfile)
   {
       final Gender gender = userProfile.getGender();
       // A value of 0 counts as missing and gets a gender-based default; the weight default is in
       // grams. Nonzero values are left as they are.
       if (userProfile.getWeight() == 0)
       {
           userProfile.setWeight(UserProfileConstants.getDefaultWeightInGrams(gender, true));
       }
       if (userProfile.getHeight() == 0)
       {
           userProfile.setHeight(UserProfileConstants.getDefaultHeight(gender, true));
       }
   }

    @Override
    protected void innerInit(Bundle argsArg)
    {
        
    }
}
