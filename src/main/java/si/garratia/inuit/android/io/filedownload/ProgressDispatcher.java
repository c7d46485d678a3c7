/*
 * Fans out download state changes and progress values to registered progress views, holding each
 * view only through a weak reference so that registering does not keep it alive. Each notify
 * method wraps one view callback in a ViewTask. dispatch then posts that task once per live view
 * to the supplied Handler, so callbacks run on the handler's thread. One dispatcher lock guards
 * the list during registration, during dispatch and during the registration check made just before
 * each callback runs.
 */
package si.garratia.inuit.android.io.filedownload;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ProgressDispatcher
{

    /**
     * At most one entry per view instance. Entries whose view was collected stay here until
     * removeView or dispatch prunes them.
     */
    private final List<WeakReference<FileProgressView>> viewRefs =
            new ArrayList<WeakReference<FileProgressView>>();

    private Handler handler;
    private final FileDownloader downloader;
    /**
     * One task instance is reused by every setProgress call. A posted runnable reads this task's
     * progress field only when it runs, so a view can receive a newer value than the one passed
     * with that post.
     */
    private ProgressUpdate progressUpdate = new ProgressUpdate();

    public ProgressDispatcher(FileDownloader downloader, Handler handler)
    {
        this.downloader = downloader;
        this.handler = handler;
    }

    /**
     * Registers a view by identity. Null is ignored, and a view already present is not added a
     * second time.
     */
    public synchronized void addView(FileProgressView view)
    {
        // check if view is not already added
        if (view != null)
        {
            // i outlives the loop and ends below the size only when the break found the view. For
            // example, a match at index 1 of two entries leaves i at 1 and skips the add.
            int i;
            for (i = 0; i < viewRefs.size(); i++)
            {
                FileProgressView v = viewRefs.get(i).get();
                if (v != null)
                {
                    if (v == view)
                        break;
                }
            }

            // only add new
            if (i >= viewRefs.size())
            {
                viewRefs.add(new WeakReference<FileProgressView>(view));
            }
        }
    }

    /**
     * Unregisters the view by identity and, in the same pass, drops every entry whose view has
     * been collected. After each removal i is decremented so that the element shifted into the
     * freed slot is examined too. A null argument matches no live entry, so it only prunes.
     */
    public synchronized void removeView(FileProgressView view)
    {
        for (int i = 0; i < viewRefs.size(); i++)
        {
            FileProgressView v = viewRefs.get(i).get();
            if (v != null)
            {
                if (v == view)
                {
                    viewRefs.remove(i--);
                }
            }
            else
            {
                viewRefs.remove(i--);
            }
        }
    }

    /**
     * Counts stored entries, which can include references whose views were collected but not yet
     * pruned.
     */
    public synchronized boolean hasViews()
    {
        return viewRefs.size() > 0;
    }

    /**
     * The notify methods take no lock themselves; dispatch does. Each one builds a one-off task
     * that calls the matching view callback.
     */
    public void notifyCanceled()
    {
        ViewTask task = new ViewTask()
        {
            @Override
            public void notifyView(FileProgressView view)
            {
                view.onDownloadProgressCanceled();
            }
        };
        dispatch(task);
    }

    public void notifyPaused()
    {
        ViewTask task = new ViewTask()
        {
            @Override
            public void notifyView(FileProgressView view)
            {
                view.onDownloadProgressPaused();
            }
        };
        dispatch(task);
    }

    public void notifyResumed()
    {
        ViewTask task = new ViewTask()
        {
            @Override
            public void notifyView(FileProgressView view)
            {
                view.onDownloadProgressResumed();
            }
        };
        dispatch(task);
    }

    public void notifyFinished()
    {
        ViewTask task = new ViewTask()
        {
            @Override
            public void notifyView(FileProgressView view)
            {
                view.onDownloadProgressFinished();
            }
        };
        dispatch(task);
    }

    public void notifyFailed()
    {
        ViewTask task = new ViewTask()
        {
            @Override
            public void notifyView(FileProgressView view)
            {
                view.onDownloadProgressFailed();
            }
        };
        dispatch(task);
    }

    /**
     * Synchronized so that storing the value in the shared task and dispatching it happen as one
     * step with respect to other callers.
     */
    public synchronized void setProgress(float progress)
    {
        progressUpdate.setProgress(progress);
        dispatch(progressUpdate);
    }

    /**
     * Prunes collected entries, stepping i back after each removal, and posts one runnable per
     * live view. Each runnable holds its view strongly until it runs. Nothing reaches a view here;
     * delivery happens later on the handler's thread through notifyIfRegistered.
     */
    private synchronized void dispatch(final ViewTask task)
    {
        for (int i = 0; i < viewRefs.size(); i++)
        {
            FileProgressView view = viewRefs.get(i).get();
            if (view == null)
            {
                viewRefs.remove(i--);
                continue;
            }

            // post task to the handler, bound to this view
            final FileProgressView target = view;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    task.notifyIfRegistered(target);
                }
            });
        }

        // if no views are active remove idle views
        if (viewRefs.size() == 0)
        {
            // Reached whenever pruning leaves no entries, including when dispatch runs with
            // nothing registered at all.
            downloader.removeIdleViews();
        }
    }

    /**
     * Inner (non-static) so that notifyIfRegistered can lock on the owning dispatcher, the same lock
     * used by addView, removeView and dispatch.
     */
    abstract class ViewTask
    {
        /**
         * Runs on the handler's thread, so the lookup reflects removeView calls made after the
         * post. The lock is held only for the lookup and released before notifyView, so the view
         * callback runs without holding the dispatcher's lock.
         */
        void notifyIfRegistered(FileProgressView view)
        {
            // only notify views that are still registered
            boolean more = false;
            synchronized (ProgressDispatcher.this)
            {
                for (WeakReference<FileProgressView> ref : viewRefs)
                {
                    // Identity comparison. A cleared reference returns null and never matches a
                    // non-null view.
                    if (ref.get() == view)
                    {
                        more = true;
                        break;
                    }
                }
            }

            if (more)
            {
                notifyView(view);
            }
        }

        abstract void notifyView(FileProgressView view);
    }

    /**
     * Progress variant of ViewTask. Its value is set before each dispatch and read at delivery
     * time.
     */
    private class ProgressUpdate extends ViewTask
    {
        private float progress;

        private ProgressUpdate()
        {
            super();
        }

        public void setProgress(float progress)
        {
            this.progress = progress;
        }

        @Override
        public void notifyView(FileProgressView view)
        {
            view.onDownloadProgress(progress);
        }
    }
}
