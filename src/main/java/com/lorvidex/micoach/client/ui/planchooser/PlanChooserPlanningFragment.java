/*
 * Shows cardio and SF plan choices as two expandable pagers and passes the plans the user picks to
 * the hosting PlanChooserHomeScreen. The fragment runs in one of two modes. Built from an
 * objective, it loads its plan lists from the offering service in onCreate. Built with the
 * add-plan action, setData builds the lists from the active plan that the provider subscription
 * delivers. In both modes startDownloadingContentTrainings starts one background task per plan
 * type, and each successful download fills a pager and counts toward enabling the combined add
 * button. Saved state keeps the scroll position and expand states, and handleExpandGroups applies
 * them again after layout.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.planchooser.ContentTrainingsAsyncTask;
import com.lorvidex.micoach.planchooser.ContentTrainingsPlans;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.planchooser.PlanOfferingService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.lib.app.AdidasDialogBuilder;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectView;

public class PlanChooserPlanningFragment extends MiCoachBaseFragment {
    /**
     * Bundle keys for the saved instance state. onSaveInstanceState writes them and
     * onViewStateRestored reads them back.
     */
    private static final String SAVED_CARDIO_EXPANDED = "CardioExpanded";
    private static final String SAVED_SCROLL_POSITION = "ScrollPosition";
    private static final String SAVED_SF_EXPANDED = "SfExpanded";

    @InjectView(R.id.planChooser_addBothPlansBtn)
    private AdidasRippleButton addBothPlans;
    @InjectView(R.id.planChooser_snfPlanGroup)
    private PlanChooserExpandView sfPlanView;
    /**
     * Background download tasks, one per plan type. They are cancelled and set to null in onStop,
     * so each is null whenever no download is running.
     */
    private ContentTrainingsAsyncTask trainingsSfTask;
    private ContentTrainingsAsyncTask trainingsCardioTask;
    private AdidasProgressBar progressBar;
    private View rootView;
    private PlanChooserPageAdapter snfPlanAdapter;
    private PlanChooserPageAdapter cardioPlanAdapter;
    /**
     * Lets the delayed scroll in handleExpandGroups run; cleanExpandHandler clears it so a pending
     * scroll does nothing after the view is torn down.
     */
    private boolean canScroll;
    private boolean canExpand;
    /**
     * Set only when saved state was present, so the expand runnable uses the saved expand flags
     * instead of the first-visit default of expanding cardio.
     */
    private boolean restoredExpandStates;
    private boolean cardioExpanded;
    private boolean sfExpanded;
    /**
     * True when the user already has an active plan of that type. The matching pager is then
     * disabled and not expanded, and the bottom add layout is hidden.
     */
    private boolean sfActive;
    private boolean cardioActive;
    private ScrollView planningLayout;
    private Handler expandHandler;
    private Runnable expandRunnable;
    private PlanChooserExpandView cardioPlanView;
    private List<MetaPlan> sfPlans;
    private List<MetaPlan> cardioPlans;
    private List<MetaPlan> chosenPlans = new ArrayList<MetaPlan>();
    /**
     * Gates the expand step in the posted runnable so it runs at most once per handleExpandGroups
     * call. The runnable clears it after expanding.
     */
    private boolean animate = true;
    /**
     * Counts successful pager fills. The add-both button turns on when the count reaches exactly
     * 2, one fill per plan type.
     */
    private int enableAdding;
    private static final String IS_SPECIAL_CASE = "PlanChooserPlanningFragment.IsSpecialCase";
    private View errorContainer;
    private TextView errorText;
    /**
     * Guards against double taps starting the add flow twice. It is reset each time the view is
     * created.
     */
    private boolean planAddClicked;
    /**
     * Cleared once plans have been handed to the activity, so a recreated view refills the pagers
     * from the already downloaded lists instead of waiting on a loader.
     */
    private boolean showProgress = true;
    /**
     * Pager pages picked at the last add, kept on the instance so refilled pagers reopen on the
     * same page.
     */
    private int selectedCardioPage = 0;
    private int selectedSfPage = 0;
    private static final String ACTION_ADD_PLAN = "AddPlan";
    private boolean isSpecialCase;
    /**
     * Mode flag from the no-argument newInstance. When it is set, no objective or plan lists exist
     * until setData supplies them.
     */
    private boolean addPlanAction;
    private PlanObjective planObjective;
    @Inject
    private PlansProvider planProvider;
    @Inject
    private PlanOfferingService planService;
    private Disposable disposableObserver;
    /**
     * Set only after a task reports a non-empty result, so later startDownloadingContentTrainings
     * calls reuse the lists instead of downloading again.
     */
    private boolean sfPlansDownloaded;
    private boolean cardioPlansDownloaded;
    @Inject
    private NetworkStatusService networkStatusService;
    private Disposable disposableActivityObserver;
    /**
     * Scroll offset to restore. It comes from saved state or from the previous view's ScrollView
     * when the view is recreated on the same instance.
     */
    private int scrollYPosition = 0;

    /**
     * Create new instance
     * 
     * @param objective
     *            plan objective
     * @param plans
     *            choosen plans
     * @return planning fragment
     */
    public static Fragment newInstance( PlanObjective objective, List<MetaPlan> plans, boolean isSpecialCase ) {
        // Stores only the objective id, the enum name of its type and the plan aliases. onCreate
        // looks up the objects again from the offering service. A null plans list leaves out the
        // alias key, which makes onCreate fall back to all available plans.
        Bundle args = new Bundle();
        args.putString( "objective.id", objective.getId() );
        args.putString( "objective.type", objective.getType().name() );
        args.putBoolean( IS_SPECIAL_CASE, isSpecialCase );

        if ( plans != null ) {
            ArrayList<String> planIds = new ArrayList<String>();
            for ( MetaPlan plan : plans ) {
                planIds.add( plan.getAlias() );
            }
            args.putStringArrayList( "plan.alias", planIds );
        }

        PlanChooserPlanningFragment frag = new PlanChooserPlanningFragment();
        frag.setArguments( args );
        return frag;
    }

    /**
     * Creates new instance with add plan action
     * 
     * @return instance of {@link PlanChooserPlanningFragment}
     */
    public static Fragment newInstance() {
        // Sets only the add-plan flag. onCreate then skips the objective lookup, and the plan
        // lists stay null until setData builds them.
        Bundle args = new Bundle();
        args.putBoolean( ACTION_ADD_PLAN, true );

        PlanChooserPlanningFragment frag = new PlanChooserPlanningFragment();
        frag.setArguments( args );
        return frag;
    }

    /**
     * Both getArguments reads assume the fragment came from one of the newInstance factories; a
     * fragment without arguments would fail here. The objective type is rebuilt with valueOf from
     * the stored enum name.
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Bundle args = getArguments();
        addPlanAction = args.getBoolean( ACTION_ADD_PLAN, false );
        isSpecialCase = args.getBoolean( IS_SPECIAL_CASE, false );

        if ( !addPlanAction ) {
            PlanObjectiveType type = PlanObjectiveType.valueOf( args.getString( "objective.type" ) );
            planObjective = planService.getObjective( type, args.getString( "objective.id" ) );

            // With aliases, each list holds only the named plans of that type. Without aliases,
            // each holds every plan available for the objective.
            ArrayList<String> planAliases = args.getStringArrayList( "plan.alias" );
            if ( planAliases != null ) {
                cardioPlans = planService.getPlans( planObjective, PlanType.CARDIO, planAliases );
                sfPlans = planService.getPlans( planObjective, PlanType.SF, planAliases );
            } else {
                cardioPlans = planService.getAvailablePlans( planObjective, PlanType.CARDIO );
                sfPlans = planService.getAvailablePlans( planObjective, PlanType.SF );
            }
        }
    }

    /**
     * Inflates a new view each time and looks up the child views again. The old planningLayout
     * still refers to the previous view at this point, so its scroll offset is captured before the
     * field is replaced.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView = inflater.inflate( R.layout.fragment_planchooser_planning, container, false );
        if ( planningLayout != null ) {
            scrollYPosition = planningLayout.getScrollY();
        }

        errorText = (TextView) rootView.findViewById( R.id.planchooser_planingError );
        progressBar = (AdidasProgressBar) rootView.findViewById( R.id.planchooser_planningProgress );
        errorContainer = rootView.findViewById( R.id.planchooser_errorContainer );
        planningLayout = (ScrollView) rootView.findViewById( R.id.planchooser_planningLayout );
        planAddClicked = false;
        cardioPlanView = (PlanChooserExpandView) rootView.findViewById( R.id.planChooser_cardioPlanGroup );
        // For a running objective the cardio group hides its swipe hint.
        if ( planObjective != null && planObjective.getType().equals( PlanObjectiveType.RUNNING ) ) {
            cardioPlanView.hideSwipeText();
        }
        return rootView;
    }

    /**
     * The expand listeners are attached before initialize subscribes to the provider, so expand
     * changes triggered by setData are recorded in the flags that get saved.
     */
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        canExpand = true;

        setExpandListenersOnPlanViews();

        initialize();

        addBothPlans.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !planAddClicked ) {
                    planAddClicked = true;
                    addBothPlans();
                }
            }
        } );

        // Starts disabled and turns on only when both pagers hold pages, here or through
        // enableAddBothPlans.
        addBothPlans.setEnabled( false );

        // In objective mode the lists already exist from onCreate, so the download starts at once
        // with cardio expanded. In add-plan mode the download waits for setData.
        if ( !addPlanAction ) {
            showLoader( false, false );
            cardioPlanView.expand( true );
            startDownloadingContentTrainings();
        }

        // Covers a view recreated after both adapters were already built, for example after
        // returning from the next screen.
        if ( addBothPlans != null && snfPlanAdapter != null && cardioPlanAdapter != null && snfPlanAdapter.getCount() > 0
            && cardioPlanAdapter.getCount() > 0 ) {
            addBothPlans.setEnabled( true );
        }

        // After plans were handed off, the cached downloaded lists refill the pagers directly
        // without a loader.
        if ( !showProgress ) {
            showLoader( false, false );

            if ( cardioPlansDownloaded && cardioPlans != null ) {
                fillCardioViews( cardioPlans );
            }
            if ( sfPlansDownloaded && sfPlans != null ) {
                fillSfViews( sfPlans );
            }
        }
    }

    /**
     * Two subscriptions are opened: one toggles the loader from the provider's loading flag, and
     * one feeds each PlansData into setData. An error only shows the error container. Both handles
     * are disposed in onDestroyView.
     */
    private void initialize() {
        disposableActivityObserver = planProvider.getActivity().subscribe( new ObserverImpl<Boolean>( new Action<Boolean>() {
            @Override
            public void onNext( Boolean isLoading ) {
                showLoader( isLoading, false );
            }
        } ) );

        disposableObserver = planProvider.subscribe( new ObserverImpl<PlansData>( new Action<PlansData>() {

            @Override
            public void onNext( PlansData data ) {
                setData( data );
            }
        }, new Action<PlansData>() {

            @Override
            public void onCompleted() {
            }
        }, new Action<PlansData>() {
            @Override
            public void onError( int errorResId, Throwable t ) {
                showLoader( false, true );
            }
        } ), false );
    }

    /**
     * Picks the active plan as the anchor. Cardio wins when it is active; otherwise SF is used,
     * even if the SF plan is not active. The anchor's alias is added to its own list, the
     * complementary list is fetched by that alias, and then expand handling and downloads start.
     */
    private void setData( PlansData data ) {
        CardioPlan cardioPlan = data.getCardioPlan();
        SfPlan sfPlan = data.getSfPlan();
        BasePlan<? extends BaseWorkout> currentPlan;
        PlanType type = PlanType.SF;
        if ( PlansHelper.isPlanActive( cardioPlan ) ) {
            currentPlan = cardioPlan;
            type = PlanType.CARDIO;
        } else {
            currentPlan = sfPlan;
        }
        sfActive = PlansHelper.isPlanActive( sfPlan );
        cardioActive = PlansHelper.isPlanActive( cardioPlan );
        if ( cardioActive || sfActive ) {
            rootView.findViewById( R.id.planChooser_planningBottomLayout ).setVisibility( View.GONE );
        }
        // A missing plan or training leaves nothing to build an alias from. The error text is set
        // and shown in place of the plan content.
        if ( currentPlan == null || currentPlan.getTraining() == null ) {
            errorText.setText( R.string.planchooser_failed_to_load_plans );
            showLoader( false, true );
            return;
        }

        String alias = UIHelper.getAliasFromEntry( currentPlan.getTraining(), type );
        fillPlan( type, alias );

        // With an SF anchor outside the special case, the cardio plans matching the alias are
        // fetched. A cardio anchor, or the special case, fetches SF plans instead. This means the
        // special case with an SF anchor adds SF options to the SF alias.
        if ( type == PlanType.SF && !isSpecialCase ) {
            cardioPlans = planService.getPlansDependsOnAliases( Collections.singletonList( alias ), PlanType.CARDIO );
            if ( cardioPlans == null || cardioPlans.isEmpty() ) {
                // The warning dialog finishes the activity when dismissed, so an empty match ends
                // the plan chooser after the error is shown in the pager.
                showWarningDialog( PlanType.CARDIO );
                cardioPlanView.setError( networkStatusService );
                showLoader( false, false );
                return;
            }
        } else {
            sfPlans = planService.getPlansDependsOnAliases( Collections.singletonList( alias ), PlanType.SF );
            if ( sfPlans == null || sfPlans.isEmpty() ) {
                showWarningDialog( PlanType.SF );
                sfPlanView.setError( networkStatusService );
                showLoader( false, false );
                return;
            }
        }

        showLoader( false, false );

        // canExpand is set in onViewCreated before subscribing, so data that arrives for a live
        // view always gets expand handling.
        if ( canExpand ) {
            handleExpandGroups();
        }

        startDownloadingContentTrainings();
    }

    /**
     * Keeps the expand flags in step with user expand and collapse actions, so onSaveInstanceState
     * saves what is on screen.
     */
    private void setExpandListenersOnPlanViews() {
        sfPlanView.setExpandListener( new PlanChooserExpandView.ExpandListener() {

            @Override
            public void onExpand( boolean expand ) {
                sfExpanded = expand;
            }
        } );

        cardioPlanView.setExpandListener( new PlanChooserExpandView.ExpandListener() {
            @Override
            public void onExpand( boolean expand ) {
                cardioExpanded = expand;
            }
        } );
    }

    /**
     * Only the tasks are cancelled here. The downloaded flags and lists stay, so a restart reuses
     * finished downloads and starts again only those that were cut off.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelTasks();
    }

    private void cancelTasks() {
        if ( trainingsCardioTask != null ) {
            trainingsCardioTask.cancel( true );
            trainingsCardioTask = null;
        }

        if ( trainingsSfTask != null ) {
            trainingsSfTask.cancel( true );
            trainingsSfTask = null;
        }
    }

    /**
     * Restores state before the expand runnable runs. The flag tells that runnable to use the
     * saved expand flags instead of the default.
     */
    @Override
    public void onViewStateRestored( Bundle savedInstanceState ) {
        super.onViewStateRestored( savedInstanceState );
        if ( savedInstanceState != null ) {
            scrollYPosition = savedInstanceState.getInt( SAVED_SCROLL_POSITION );
            cardioExpanded = savedInstanceState.getBoolean( SAVED_CARDIO_EXPANDED );
            sfExpanded = savedInstanceState.getBoolean( SAVED_SF_EXPANDED );
            restoredExpandStates = true;
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        if ( planningLayout != null ) {
            outState.putInt( SAVED_SCROLL_POSITION, planningLayout.getScrollY() );
        }

        outState.putBoolean( SAVED_CARDIO_EXPANDED, cardioExpanded );
        outState.putBoolean( SAVED_SF_EXPANDED, sfExpanded );
    }

    /**
     * Builds a bare meta plan holding only alias and type for the user's active plan, and appends
     * it to the list of its type. The list is created first if onCreate never set it, as in
     * add-plan mode.
     */
    private void fillPlan( PlanType type, String alias ) {
        MetaPlan metaPlan = new MetaPlan();
        metaPlan.setAlias( alias );
        metaPlan.setPlanType( type );
        if ( type == PlanType.CARDIO ) {
            if ( cardioPlans == null ) {
                cardioPlans = new ArrayList<MetaPlan>();
            }
            cardioPlans.add( metaPlan );
        } else {
            if ( sfPlans == null ) {
                sfPlans = new ArrayList<MetaPlan>();
            }
            sfPlans.add( metaPlan );
        }
    }

    /**
     * The dialog is shown before its text is set, because findViewById on the dialog finds the
     * inflated layout's views only after show. Any dismissal, including a cancel, finishes the
     * hosting activity.
     */
    private void showWarningDialog( PlanType type ) {
        String message = getString( R.string.planchooser_no_fitting_cardio_plan );
        if ( type == PlanType.SF ) {
            message = getString( R.string.planchooser_no_fitting_sf_plan );
        }

        AlertDialog warningDialog = new AdidasDialogBuilder( getActivity() ).createAdidasDialog( R.layout.planchooser_warning_dialog,
            getString( R.string.planchooser_warning ) );
        warningDialog.setCancelable( true );
        warningDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss( DialogInterface dialog ) {
                PlanChooserPlanningFragment.this.getActivity().finish();
            }
        } );
        warningDialog.show();

        TextView details = (TextView) warningDialog.findViewById( R.id.planChooser_warningTxt );
        details.setText( message );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanExpandHandler();
        clearDisposable();
    }

    /**
     * Disposing here stops provider callbacks from reaching views that no longer exist. The
     * handles are set to null so a second call does nothing.
     */
    private void clearDisposable() {
        if ( disposableObserver != null ) {
            disposableObserver.dispose();
            disposableObserver = null;
        }

        if ( disposableActivityObserver != null ) {
            disposableActivityObserver.dispose();
            disposableActivityObserver = null;
        }
    }

    /**
     * Removes any expand runnable that has not run yet and disables the delayed scroll. animate
     * ends up true again, so the next handleExpandGroups call can expand.
     */
    private void cleanExpandHandler() {
        if ( expandHandler != null ) {
            canScroll = false;
            animate = false;
            if ( expandRunnable != null ) {
                animate = false;
                expandHandler.removeCallbacks( expandRunnable );
            }
            animate = true;
        }
    }

    /**
     * Posting to a Handler defers the expand step until the current message is done, after the new
     * views are laid out. Example: with neither plan active and no saved state, only cardio
     * expands. With only cardio active, SF expands. The scroll restore runs 10 ms later so it
     * applies after the expansion.
     */
    private void handleExpandGroups() {
        cleanExpandHandler();

        cardioPlanView.setStateEnabled( !cardioActive );
        sfPlanView.setStateEnabled( !sfActive );

        expandRunnable = new Runnable() {
            @Override
            public void run() {
                if ( animate && cardioPlanView != null ) {
                    if ( !cardioActive && !sfActive ) {
                        if ( !restoredExpandStates ) {
                            //getting into plan chooser for the first time, expand cardio view by default
                            cardioPlanView.expand( true );
                        } else {
                            if ( cardioExpanded ) {
                                cardioPlanView.expand( true );
                            }
                            if ( sfExpanded ) {
                                sfPlanView.expand( true );
                            }
                        }
                    } else if ( !sfActive ) {
                        // user not selected SF plan
                        sfPlanView.expand( true );
                    } else if ( !cardioActive ) {
                        // user not selected Cardio plan
                        cardioPlanView.expand( true );
                    }
                    animate = false;
                }
                if ( planningLayout != null ) {
                    planningLayout.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            if ( canScroll ) {
                                planningLayout.scrollTo( 0, scrollYPosition );
                            }
                        }
                    }, 10 );
                }
            }
        };

        expandHandler = new Handler();
        canScroll = true;
        expandHandler.post( expandRunnable );
    }

    /**
     * Progress and error both hide the plan list. Example: (true, false) hides the list and shows
     * the spinner; (false, true) hides the list and the spinner and shows the error; (false,
     * false) shows only the list. Null checks allow calls before the view exists.
     */
    @SuppressWarnings( "deprecation" )
    private void showLoader( boolean showProgress, boolean showError ) {

        if ( rootView != null && planningLayout != null ) {
            planningLayout.setVisibility( showProgress || showError ? View.GONE : View.VISIBLE );
        }

        if ( progressBar != null ) {
            if ( showProgress ) {
                progressBar.show();
            } else {
                progressBar.hide();
            }
        }

        if ( errorContainer != null ) {
            errorContainer.setVisibility( showError ? View.VISIBLE : View.GONE );
        }
    }

    /**
     * Downloads each type that is not yet downloaded; a type already downloaded refills its pager
     * and counts toward the add button.
     */
    private void startDownloadingContentTrainings() {
        if ( !cardioPlansDownloaded ) {
            downloadCardioPlans();
        } else if ( cardioPlans != null ) {
            fillCardioViews( cardioPlans );
            enableAddBothPlans();
        }
        if ( !sfPlansDownloaded ) {
            downloadSfPlans();
        } else if ( sfPlans != null ) {
            fillSfViews( sfPlans );
            enableAddBothPlans();
        }
    }

    /**
     * Does nothing when there are no plans to resolve, which leaves the cardio pager empty. A
     * running task is cancelled first, so only the newest task fills the view.
     */
    private void downloadCardioPlans() {
        if ( cardioPlans == null || cardioPlans.isEmpty() ) return;

        if ( trainingsCardioTask != null ) {
            trainingsCardioTask.cancel( true );
        }
        trainingsCardioTask = new ContentTrainingsAsyncTask( getActivity(), cardioPlans ) {

            @Override
            protected void onSuccess( ContentTrainingsPlans trainingPlans ) throws Exception {
                // An empty result marks the group with an error and leaves the downloaded flag
                // false, so a later start tries again.
                if ( trainingPlans == null || trainingPlans.getPlans().isEmpty() ) {
                    cardioPlanView.setError( networkStatusService );
                } else {
                    fillCardioViews( cardioPlans );
                    enableAddBothPlans();
                    cardioPlansDownloaded = true;
                }
            }
        };
        trainingsCardioTask.execute();
    }

    /**
     * Mirrors downloadCardioPlans for the SF list and the SF group view.
     */
    private void downloadSfPlans() {
        if ( sfPlans == null || sfPlans.isEmpty() ) return;

        if ( trainingsSfTask != null ) {
            trainingsSfTask.cancel( true );
        }
        trainingsSfTask = new ContentTrainingsAsyncTask( getActivity(), sfPlans ) {

            @Override
            protected void onSuccess( ContentTrainingsPlans trainingPlans ) throws Exception {
                if ( trainingPlans == null || trainingPlans.getPlans().isEmpty() ) {
                    sfPlanView.setError( networkStatusService );
                } else {
                    fillSfViews( sfPlans );
                    enableAddBothPlans();
                    sfPlansDownloaded = true;
                }
            }
        };
        trainingsSfTask.execute();
    }

    /**
     * Example: cardio succeeds, count 1; SF succeeds, count 2, and the button turns on. The check
     * is equality, so only the second call enables it.
     */
    private void enableAddBothPlans() {
        enableAdding++;
        if ( enableAdding == 2 ) {
            addBothPlans.setEnabled( true );
        }
    }

    /**
     * Builds a fresh adapter from the given list and reopens the last page picked. In add-plan
     * mode a tap on the plan adds both plans; otherwise it adds only the cardio choice.
     */
    private void fillCardioViews( List<MetaPlan> plans ) {
        if ( cardioPlans != null ) {
            cardioPlanAdapter = new PlanChooserPageAdapter( plans );
            cardioPlanView.setPagerAdapter( cardioPlanAdapter );
            cardioPlanView.setCurrentPage( selectedCardioPage );
            cardioPlanView.addPlanClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if ( !planAddClicked ) {
                        planAddClicked = true;
                        if ( addPlanAction ) {
                            addBothPlans();
                        } else {
                            addSelectedPlan( PlanType.CARDIO );
                        }
                    }
                }
            } );
        }
    }

    /**
     * SF counterpart of fillCardioViews, using the SF page and the SF plan type.
     */
    private void fillSfViews( List<MetaPlan> plans ) {
        if ( sfPlans != null ) {
            snfPlanAdapter = new PlanChooserPageAdapter( plans );
            sfPlanView.setPagerAdapter( snfPlanAdapter );
            sfPlanView.setCurrentPage( selectedSfPage );
            sfPlanView.addPlanClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if ( !planAddClicked ) {
                        planAddClicked = true;
                        if ( addPlanAction ) {
                            addBothPlans();
                        } else {
                            addSelectedPlan( PlanType.SF );
                        }
                    }
                }
            } );
        }
    }

    /**
     * Returns specific meta plan of selected cardio plan
     * 
     * @return specific meta plan of selected cardio plan
     */
    private MetaPlan mapSelectedCardioPlan() {
        // The selected index indexes the adapter's filtered list, not the source list, so it must
        // come from a pager showing this adapter.
        return cardioPlanAdapter.getSelectedMetaPlan( cardioPlanView.getSelectedIndex() );
    }

    /**
     * Returns specific meta plan of selected S&F plan
     * 
     * @return specific meta plan of selected S&F plan
     */
    private MetaPlan mapSelectedSfPlan() {
        // Same as mapSelectedCardioPlan, but for the SF pager and adapter.
        return snfPlanAdapter.getSelectedMetaPlan( sfPlanView.getSelectedIndex() );
    }

    /**
     * Add selected plan depending on plan type
     * 
     * @param type
     *            the plan type
     */
    protected void addSelectedPlan( PlanType type ) {
        // Replaces the chosen list on each call and remembers the page so a refill shows the same
        // plan. The hosting activity must be a PlanChooserHomeScreen, because the hand-off casts
        // to it.
        chosenPlans = new ArrayList<MetaPlan>();
        if ( type == PlanType.CARDIO ) {
            MetaPlan plan = mapSelectedCardioPlan();
            if ( plan != null ) {
                selectedCardioPage = cardioPlanView.getSelectedIndex();
                chosenPlans.add( plan );
            }
        } else {
            MetaPlan plan = mapSelectedSfPlan();
            if ( plan != null ) {
                selectedSfPage = sfPlanView.getSelectedIndex();
                chosenPlans.add( plan );
            }
        }
        // Set before the hand-off so that a later view recreation refills the pagers from cached
        // lists.
        showProgress = false;

        ( (PlanChooserHomeScreen) getActivity() ).onPlansAdded( planObjective, chosenPlans );

    }

    /**
     * Confirms selected plans.
     */
    private void addBothPlans() {
        // Acts only when both adapters exist, so the tap is ignored until both pagers are filled.
        // The chosen list holds up to two plans, cardio first.
        if ( cardioPlanAdapter != null && snfPlanAdapter != null ) {
            chosenPlans = new ArrayList<MetaPlan>();
            MetaPlan plan = mapSelectedCardioPlan();
            if ( plan != null ) {
                selectedCardioPage = cardioPlanView.getSelectedIndex();
                chosenPlans.add( plan );
            }
            plan = mapSelectedSfPlan();
            if ( plan != null ) {
                selectedSfPage = sfPlanView.getSelectedIndex();
                chosenPlans.add( plan );
            }
            PlanObjective selectedPlanObjective = planService.getSelectedObjective();
            // In add-plan mode the selected objective's plans get the result entry of the chosen
            // plan with the same alias, found by a linear search. That objective, not the null
            // planObjective, is passed on.
            if ( addPlanAction ) {
                for ( MetaPlan metaPlan : selectedPlanObjective.getPlans() ) {
                    for ( MetaPlan choosedPlan : chosenPlans ) {
                        if ( metaPlan.getAlias().equals( choosedPlan.getAlias() ) ) {
                            metaPlan.setResultEntry( choosedPlan.getResultEntry() );
                            break;
                        }
                    }
                }
            }
            showProgress = false;

            ( (PlanChooserHomeScreen) getActivity() ).onPlansAdded( addPlanAction ? selectedPlanObjective : planObjective, chosenPlans );
        }
    }

    /**
     * Pager over the meta plans that have a result entry; other plans are dropped. Example: three
     * plans with one lacking an entry give a count of 2, and positions 0 and 1 map to the two kept
     * plans in their original order.
     */
    private class PlanChooserPageAdapter extends PagerAdapter {
        private List<MetaPlan> plans = new ArrayList<MetaPlan>();

        public PlanChooserPageAdapter( List<MetaPlan> plans ) {
            for ( MetaPlan plan : plans ) {
                if ( plan != null && plan.getResultEntry() != null ) {
                    this.plans.add( plan );
                }
            }
        }

        @Override
        public Object instantiateItem( ViewGroup container, int position ) {
            // Each page is a new view attached to the container. The view itself is returned as
            // the page key, which is why isViewFromObject compares by identity.
            PlanChooserPlanPageView view = new PlanChooserPlanPageView( getActivity().getApplicationContext() );
            MetaPlan mp = plans.get( position );
            view.setMetaPlan( mp );
            container.addView( view );
            return view;
        }

        @Override
        public void destroyItem( ViewGroup container, int position, Object object ) {
            PlanChooserPlanPageView view = (PlanChooserPlanPageView) object;
            container.removeView( view );
        }

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public boolean isViewFromObject( View view, Object object ) {
            return view == object;
        }

        /**
         * Returns meta plan on given position
         * 
         * @param position
         *            position of plan
         * @return meta plan on given position
         */
        public MetaPlan getSelectedMetaPlan( int position ) {
            return plans.get( position );
        }
    }
}
