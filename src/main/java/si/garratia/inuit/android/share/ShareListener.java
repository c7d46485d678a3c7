package si.garratia.inuit.android.share;

/**
 * Receives the user's choice in the Share dialogs.
 */
public interface ShareListener
{
    void onDialogCanceled();

    /**
     * @param app label of the chosen application
     */
    void onShareSelected(String app);

    /**
     * The chosen application, for the caller to send the attachment itself.
     *
     * @param app label of the chosen application
     * @param packageName package of the chosen activity
     * @param activityName class name of the chosen activity
     */
    void onShareAttachmentSelected(String app, String packageName, String activityName, String subject, String text);
}
