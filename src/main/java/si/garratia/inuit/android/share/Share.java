/*
 * Offers an app chooser for email or text sharing. It queries the package manager for activities
 * that accept an ACTION_SEND intent and lists them in a single-choice AlertDialog rendered by
 * ResolveInfoAdapter. sendEmail starts the email app directly when exactly one matches, and
 * otherwise lets the user pick. share fills the intent once an app is chosen, and sends only the
 * link to apps whose package name mentions Facebook. shareOutsideAtachmentHandling lets the caller
 * filter and prepend entries, then only reports the choice to a ShareListener, leaving the launch
 * to the caller. With nothing to offer, each method only logs, and the last one also returns null.
 */
package si.garratia.inuit.android.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import si.garratia.inuit.android.log.Logger;
import si.garratia.inuit.android.ui.Utils;

public class Share
{
    /**
     * Targets apps that handle the message/rfc822 type. Each extra is added only when its argument
     * is non-null and non-empty. The text is parsed as HTML, so the intent carries spanned text
     * with the markup turned into styling. The attachment string is parsed into a Uri. dialogTitle
     * is used only when more than one app matches.
     */
    public static void sendEmail(final String extraEmail, final String subject, final String text,
            final String attachmentUri, String dialogTitle, final Context context)
    {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");

        // With flags 0 the query does not add MATCH_DEFAULT_ONLY.
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        if (activities.size() <= 0)
        {
            // in case sending fails
            Logger.d("Sending email failed. No supporting activities.");
        }
        else if (activities.size() == 1)
        {
            if (extraEmail != null && extraEmail.length() > 0)
            {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { extraEmail });
            }

            if (subject != null && subject.length() > 0)
            {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            if (text != null && text.length() > 0)
            {
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
            }
            if (attachmentUri != null && attachmentUri.length() > 0)
            {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(attachmentUri));
            }

            // Naming the component explicitly starts exactly the single resolved activity, with no
            // system chooser in between.
            intent.setClassName(activities.get(0).activityInfo.packageName, activities.get(0).activityInfo.name);
            context.startActivity(intent);
        }
        else
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(dialogTitle);
            // Passing -1 as the checked item shows the list with nothing preselected. In the
            // callback, which is an index into activities, because the adapter shows them in that
            // order.
            builder.setSingleChoiceItems(new ResolveInfoAdapter(context,
                            0, activities), -1,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,
                                int which)
                        {

                            // A fresh intent is built on each click, because on this path the
                            // outer intent has only its type set.
                            final Intent intent = new Intent(
                                    Intent.ACTION_SEND);
                            intent.setType("message/rfc822");
                            if (extraEmail != null && extraEmail.length() > 0)
                            {
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { extraEmail });
                            }

                            if (subject != null && subject.length() > 0)
                            {
                                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            }

                            if (text != null && text.length() > 0)
                            {
                                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
                            }
                            if (attachmentUri != null && attachmentUri.length() > 0)
                            {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(attachmentUri));
                            }

                            intent.setClassName(activities.get(which).activityInfo.packageName,
                                    activities.get(which).activityInfo.name);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });

            final AlertDialog alert = builder.create();
            // A touch outside the dialog cancels it, and nothing is launched.
            alert.setCanceledOnTouchOutside(true);

            alert.show();
        }
    }

    /**
     * 
     * @param subject Subject used for sharing.
     * @param url Link shared on its own to Facebook.
     */
    public static void share(final String subject, final String text, final String url, final Uri attachmentUri,
            final String contentType, String dialogTitle, final Context context)
    {
        // Delegates with no listener, so the choice and any cancel go unreported.
        share(subject, text, url, attachmentUri, contentType, dialogTitle, context, null);
    }

    /**
     * 
     * @param subject Subject used for sharing.
     * @param url Link shared on its own to Facebook.
     */
    public static void share(final String subject, final String text, final String url, final String dialogTitle,
            final Context context)
    {
        // Delegates with no attachment or content type, so only the subject, text and url can be
        // sent.
        share(subject, text, url, null, null, dialogTitle, context, null);
    }

    /**
     * Shows the chooser even when only one app matches. The intent starts as text/plain only for
     * the query. Extras are added after the user picks, because what goes in depends on the chosen
     * package. shareListener may be null; when it is set, it receives the chosen app's label and
     * any cancel.
     */
    public static void share(final String subject, final String text, final String url, final Uri attachmentUri,
            final String contentType,
            final String dialogTitle,
            final Context context,
            final ShareListener shareListener)
    {
        final PackageManager packageManager = context.getPackageManager();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        final List<ResolveInfo> activities = packageManager.queryIntentActivities(
                shareIntent, 0);
        if (activities.size() <= 0)
        {
            Logger.d("Sharing failed. No supporting activities.");
        }
        else
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(dialogTitle);
            builder.setSingleChoiceItems(new ResolveInfoAdapter(context,
                            0, activities), -1,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,
                                int which)
                        {
                            final ActivityInfo acvityInfo = activities.get(which).activityInfo;

                            // The label is the user-visible app name from the package manager. It
                            // is reported before the activity starts.
                            if (shareListener != null)
                            {
                                final String app = activities.get(which).loadLabel(packageManager).toString();
                                shareListener.onShareSelected(app);
                            }

                            // Matches any package whose name, upper-cased in the default locale,
                            // contains FACEBOOK. Such apps receive only the url as their text;
                            // every other app gets the subject, the text and possibly the
                            // attachment.
                            if (!acvityInfo.packageName.toUpperCase(Locale.getDefault()).contains("FACEBOOK"))
                            {
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        subject);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

                                // assist for sharing by sms
                                shareIntent.putExtra("sms_body", text.toString());

                                // check if we have attachment
                                if (attachmentUri != null)
                                {
                                    // The attachment is added only when contentType is non-empty.
                                    // In that case the intent type switches to contentType and the
                                    // receiver is granted read access to the URI. Without a
                                    // content type the attachment is left out and the type stays
                                    // text/plain.
                                    if (contentType != null && contentType.length() > 0)
                                    {
                                        shareIntent.setType(contentType);
                                        // setFlags replaces any existing flags, leaving only the
                                        // read grant.
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
                                    }
                                }
                            }
                            else
                            {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                            }

                            // The explicit component delivers the intent straight to the chosen
                            // activity.
                            shareIntent.setClassName(acvityInfo.packageName, acvityInfo.name);
                            context.startActivity(shareIntent);
                            dialog.dismiss();
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            // A cancel, from a touch outside or the back key, is reported. The dismiss that
            // follows a choice does not fire this listener.
            alert.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (shareListener != null)
                    {
                        shareListener.onDialogCanceled();
                    }

                }
            });

            alert.show();
        }
    }

    /**
     * Caller-supplied test on an activity's class name. Returning true removes that entry from the
     * chooser in shareOutsideAtachmentHandling.
     */
    public interface ShareFilter
    {
        boolean exclude(String className);
    }

    /**
     * Shows a chooser of sharing applications and reports the selected one to the listener.
     * 
     * @return the share intent, or null when no application can handle it
     */
    public static Intent shareOutsideAtachmentHandling(final String subject, final String text, final String url,
            final String attachmentFileName,
            String dialogTitle, final Context context, final ShareListener shareListener)
    {
        // Delegates with no custom items and no filter.
        return shareOutsideAtachmentHandling(subject, text, url, attachmentFileName, dialogTitle, context,
                shareListener, null, null);
    }

    /**
     * Shows a chooser of sharing applications and reports the selected one to the listener.
     * 
     * @return the share intent, or null when no application can handle it
     */
    public static Intent shareOutsideAtachmentHandling(final String subject, final String text, final String url,
            final String attachmentFileName,
            String dialogTitle, final Context context, final ShareListener shareListener,
            List<ResolveInfo> customItems, final ShareFilter filter)
    {
        // The click handler starts nothing. It dismisses the dialog and passes the chosen app's
        // label, package name and class name, together with subject and text, to the listener,
        // which has to perform the share itself.
        final PackageManager packageManager = context.getPackageManager();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        final List<ResolveInfo> activities = packageManager.queryIntentActivities(
                shareIntent, 0);

        // exclude some of the activities
        if (filter != null)
        {
            // Removing at i and stepping i back keeps the loop from skipping the element that
            // shifts into the freed slot. Entries without activityInfo are never passed to the
            // filter and always stay.
            for (int i = 0; i < activities.size(); i++)
            {
                ResolveInfo resolveInfo = activities.get(i);
                if (resolveInfo.activityInfo != null)
                {
                    if (filter.exclude(resolveInfo.activityInfo.name))
                    {
                        activities.remove(i);
                        i--;
                    }
                }
            }
        }

        // add some custom items if needed
        if (customItems != null)
        {
            // Each custom item is inserted at index 0, so the custom items end up first in reverse
            // order: items A then B give B, A, followed by the queried apps. They also count
            // toward the emptiness check below, so the chooser can appear even when no installed
            // app matched.
            for (ResolveInfo app : customItems)
            {
                activities.add(0, app);
            }
        }

        Intent intent = null;
        if (activities.size() <= 0)
        {
            Logger.d("Sharing failed. No supporting activities.");
        }
        else
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(dialogTitle);
            builder.setSingleChoiceItems(new ResolveInfoAdapter(context,
                            0, activities), -1,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,
                                int which)
                        {
                            // which indexes the filtered and reordered list, the same order the
                            // adapter displays.
                            final ActivityInfo acvityInfo = activities.get(which).activityInfo;

                            if (shareListener != null)
                            {
                                final String app = activities.get(which).loadLabel(packageManager).toString();
                                shareListener.onShareAttachmentSelected(app, acvityInfo.packageName, acvityInfo.name,
                                        subject,
                                        text);
                            }
                            dialog.dismiss();
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (shareListener != null)
                    {
                        shareListener.onDialogCanceled();
                    }

                }
            });

            alert.show();
            // The returned intent has only the text/plain type set. The caller gets it
            // immediately, while the user's choice arrives later through the listener. Null means
            // no chooser was shown.
            intent = shareIntent;
        }
        return intent;
    }

    /**
     * Renders each ResolveInfo as a row showing the app icon and label. getView builds a new row
     * on every call without reusing convertView. Because getView is overridden, the resource id
     * passed to the super constructor plays no part in the rows.
     */
    private static class ResolveInfoAdapter extends ArrayAdapter<ResolveInfo>
    {

        public ResolveInfoAdapter(Context context, int textViewResourceId,
                List<ResolveInfo> objects)
        {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            // Vertical padding starts from 3 and horizontal padding from 10, both passed through
            // Utils.pixFromDip with the parent's context. The horizontal value also sets the gap
            // between icon and label.
            final PackageManager packageManager = parent.getContext().getPackageManager();
            final int paddingV = Utils.pixFromDip(3, parent.getContext());
            final int paddingH = Utils.pixFromDip(10, parent.getContext());

            final ImageView img = new ImageView(parent.getContext());
            // The label's RIGHT_OF rule refers to this id, so the two values must stay equal.
            img.setId(1001);
            final RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            imgLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            img.setLayoutParams(imgLayout);
            img.setImageDrawable(getItem(position).loadIcon(packageManager));

            final TextView text = new TextView(parent.getContext());
            final RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            textLayout.addRule(RelativeLayout.RIGHT_OF, 1001);
            textLayout.setMargins(paddingH, 0, 0, 0);

            text.setLayoutParams(textLayout);
            text.setTextAppearance(parent.getContext(), android.R.style.TextAppearance_Large);
            text.setText(getItem(position).loadLabel(packageManager)
                    .toString());

            final RelativeLayout view = new RelativeLayout(parent
                    .getContext());
            // AbsListView params because the row sits inside the dialog's list. The row fills the
            // list's width and wraps its content in height.
            final AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params2);
            view.setPadding(paddingH, paddingV, paddingH, paddingV);
            view.addView(img);
            view.addView(text);
            return view;
        }
    }
}
