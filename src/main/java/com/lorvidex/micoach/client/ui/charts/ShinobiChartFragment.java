/*
 * Hosts a Shinobi chart in a support fragment: onCreate takes the axis and series factories from
 * the subclass, and onCreateView uses them with the ChartData from the fragment arguments to build
 * the axes, series, annotators, headline and fit-to-data icon. onViewCreated then loads every
 * workout record into the series through loaders supplied by the subclass, installs the elevation
 * range setter, and runs the subclass's annotation and range hooks before drawing. The headline
 * checkbox shows or hides the passive axis and adjusts the chart's right margin. The fit-to-data
 * icon flips fitToData and rebuilds annotations and ranges. The ChartView lifecycle calls are
 * forwarded from the fragment's own callbacks.
 */
package com.lorvidex.micoach.client.ui.charts;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.charts.adapter.FireableDataAdapter;
import com.lorvidex.micoach.client.ui.charts.annotator.MiCoachZoneAnnotator;
import com.lorvidex.micoach.client.ui.charts.annotator.WorkoutIntervalAnnotator;
import com.lorvidex.micoach.client.ui.charts.managers.AxisManager;
import com.lorvidex.micoach.client.ui.charts.managers.SeriesAndAxisManager;
import com.lorvidex.micoach.client.ui.charts.presenter.ShinobiBaseHeadlinePresenter;
import com.lorvidex.micoach.client.ui.charts.styler.ChartStyler;
import com.lorvidex.micoach.ui.charts.MiCoachZoneColors;
import com.lorvidex.micoach.ui.charts.UnderlayLayoutForcer;
import com.lorvidex.micoach.ui.charts.UtilsChart;
import com.lorvidex.micoach.ui.charts.model.AxisFactory;
import com.lorvidex.micoach.ui.charts.model.ChartData;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.lorvidex.micoach.ui.charts.model.SeriesFactory;
import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;
import com.lorvidex.micoach.ui.charts.rangesetter.ElevationRangeSetter;
import com.lorvidex.micoach.ui.charts.view.DottedLineView;
import com.lorvidex.micoach.ui.charts.view.HeadlineView;
import com.shinobicontrols.charts.AnnotationsManager;
import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.ShinobiChart;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base fragment that contains the {@link com.shinobicontrols.charts.ShinobiChart} object.
 * The class populates the chart view with a dominant, a passive and an elevation series
 * together with their axes.
 */

public abstract class ShinobiChartFragment extends Fragment implements ShinobiChart.OnInternalLayoutListener
{
    /**
     * Starts false, so the icon first shows the zoom-in drawable; only the icon click handler
     * flips it, and it does so before the subclass hooks that rebuild annotations and ranges run
     * again.
     */
    protected boolean fitToData = false;
    /**
     * Filled lazily by getChartData from the fragment arguments and then reused for the life of
     * the fragment.
     */
    private ChartData chartData;
    /**
     * Created in onCreateView, so loadData, showChart and the series getters must not run before
     * the view exists.
     */
    public SeriesAndAxisManager seriesAndAxisManager;
    private ShinobiBaseHeadlinePresenter headlinePresenter;
    private MiCoachZoneAnnotator miCoachZoneAnnotator;
    private WorkoutIntervalAnnotator workoutIntervalAnnotator;
    private ChartView chartView;
    private ImageView fitToDataIcon;
    private SeriesFactory seriesFactory;
    private AxisFactory axisFactory;

    /**
     * Uses the runtime class, so log lines carry the concrete subclass name.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Argument key under which the caller must store a Serializable ChartData before the fragment
     * is created.
     */
    public static String CHART_DATA_KEY = "chartData";

    /**
     * Unit label that makeScoreUnit returns for a run score; the WORKOUT label below is its
     * fallback.
     */
    final String HARD_CODED_RUN = "RUN";

    public final String HARD_CODED_SCORE = "SCORE";

    final String HARD_CODED_WORKOUT = "WORKOUT";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both factories are taken here because onCreateView, which runs after onCreate, depends
        // on them to build every axis and series.
        axisFactory = getAxisFactory();
        seriesFactory = getSeriesFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        Resources resources = getResources();

        View root = inflater.inflate(R.layout.fragment_chart, container, false);

        // chart
        chartView = (ChartView) root.findViewById(R.id.chart);
        // The ChartView gets the saved state here, and onPause, onResume and onDestroy below
        // forward the rest of the lifecycle to it.
        chartView.onCreate(savedInstanceState);
        fitToDataIcon = (ImageView) root.findViewById(R.id.chart_fit_to_data_icon);
        ShinobiChart chart = chartView.getShinobiChart();
        ChartStyler.styleChart(chart, resources);
        // After each internal chart layout, onInternalLayout repositions the zone labels and the
        // fit-to-data icon.
        chart.setOnInternalLayoutListener(this);
        // Keeps the icon drawable in step with the initial fitToData value.
        setFitToDataImageResource(fitToData);

        // headline
        headlinePresenter = new ShinobiBaseHeadlinePresenter();
        HeadlineView headlineView = (HeadlineView) root.findViewById(R.id.shinobi_headline);
        headlineView.setPresenter(headlinePresenter);
        // A checkbox change first toggles the passive axis and margin, then redraws with a forced
        // underlay layout so the new axis layout takes effect.
        headlinePresenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAnalysisCheckboxChanged(isChecked);
                redrawChart(true);
            }
        });

        // series and axes
        seriesAndAxisManager = new SeriesAndAxisManager(chart);

        NumberAxis timeAxis = axisFactory.createTimeAxis(getActivity());
        // Requires the arguments to hold ChartData, because the result of getChartData is
        // dereferenced here without a check.
        TickMarkSetter timeAxisTickMarkSetter = axisFactory.getTimeAxisTickMarkSetter(getChartData().getWorkoutDuration());
        seriesAndAxisManager.setTimeAxisManager(new AxisManager(timeAxis, timeAxisTickMarkSetter, getResources()));

        NumberAxis dominantAxis = axisFactory.createDominantAxis(getActivity(), getChartData().getHeightUnit(), getChartData().getDistanceUnit());
        TickMarkSetter dominantAxisTickMarkSetter;
        // With intensity bounds shown, the dominant tick marks come from the heart-rate, pace and
        // speed zones, each extended with gray zones to cover the data range; showZones is false,
        // so there is no 2-unit padding.
        if (getChartData().displayIntensityBounds()) {
            dominantAxisTickMarkSetter = axisFactory.getDominantAxisTickMarkSetter(
                    getFitToDataZoneBounds(getChartData().getMinHeartRate(), getChartData().getMaxHeartRate(),
                            getChartData().getHeartRateBounds(), false),
                    getFitToDataZoneBounds(getChartData().getMinPace(), getChartData().getMaxPace(),
                            getChartData().getPaceBounds(), false),
                    getFitToDataZoneBounds(getChartData().getMinSpeed(), getChartData().getMaxSpeed(),
                            getChartData().getSpeedBounds(), false),
                    getResources());
        } else {
            dominantAxisTickMarkSetter = axisFactory.getDominantAxisTickMarkSetter(getResources());
        }

        seriesAndAxisManager.setDominantAxisManager(new AxisManager(dominantAxis, dominantAxisTickMarkSetter, getResources()));

        NumberAxis passiveAxis = axisFactory.createPassiveAxis(getActivity(), getChartData().getHeightUnit(), getChartData().getDistanceUnit());
        TickMarkSetter passiveAxisTickMarkSetter = axisFactory.getPassiveAxisTickMarkSetter(getResources());
        seriesAndAxisManager.setPassiveAxisManager(new AxisManager(passiveAxis, passiveAxisTickMarkSetter, getResources()));

        NumberAxis elevationAxis = axisFactory.createElevationAxis(getActivity(), getChartData().getHeightUnit());
        TickMarkSetter elevationAxisTickMarkSetter = axisFactory.getElevationAxisTickMarkSetter(getResources());
        seriesAndAxisManager.setElevationAxisManager(new AxisManager(elevationAxis, elevationAxisTickMarkSetter, getResources()));

        Series<?> dominantSeries = seriesFactory.createDominantSeries(resources);
        Series<?> passiveSeries = seriesFactory.createPassiveSeries(resources);
        Series<?> elevationSeries = seriesFactory.createElevationSeries(resources);
        seriesAndAxisManager.setDominantSeries(dominantSeries);
        seriesAndAxisManager.setPassiveSeries(passiveSeries);
        seriesAndAxisManager.setElevationSeries(elevationSeries);

        // Runs only after all four axis managers and all three series are set, since it adds them
        // all to the chart.
        seriesAndAxisManager.addSeriesAndAxesToChart();

        // annotators
        miCoachZoneAnnotator = new MiCoachZoneAnnotator(chart.getAnnotationsManager(), chartView, resources);
        // Both annotators use the time axis as X and the dominant axis as Y, so zone and interval
        // annotations line up with the dominant series.
        miCoachZoneAnnotator.setXAxis(timeAxis);
        miCoachZoneAnnotator.setYAxis(dominantAxis);

        workoutIntervalAnnotator = new WorkoutIntervalAnnotator(chart.getAnnotationsManager(), resources);
        workoutIntervalAnnotator.setXAxis(timeAxis);
        workoutIntervalAnnotator.setYAxis(dominantAxis);

        // fit to data toggle functionality
        if (fitToDataEnabled()) {
            fitToDataIcon.setVisibility(View.VISIBLE);
            fitToDataIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first so the subclass hooks see the new value. showChart
                    // then applies the ranges and tick marks they produce, and the icon is updated
                    // last.
                    fitToData = !fitToData;
                    makeAnotations();
                    makeRanges();
                    showChart();
                    setFitToDataImageResource(fitToData);
                }
            });

        } else {
            fitToDataIcon.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Zoom-out drawable while fitted to data, zoom-in otherwise.
     */
    private void setFitToDataImageResource(boolean fitToData) {
        fitToDataIcon.setImageResource(fitToData ? R.drawable.selector_fit_to_data_zoom_out_icon : R.drawable.selector_fit_to_data_zoom_in_icon);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs here, not earlier, because it needs the chartView and seriesAndAxisManager created
        // in onCreateView.
        loadData();
        logger.info("Data loaded.");


        // elevation range setter
        RangeSetter elevationRangeSetter = new ElevationRangeSetter(getResources(), getChartData().getHeightUnit());
        getSeriesAndAxisManager().getElevationAxisManager().setRangeSetter(elevationRangeSetter);

        makeAnotations();
        makeRanges();

        // and draw!
        showChart();
    }

    protected abstract String makeAverageUnit();

    protected abstract String makeAverageValue();

    protected abstract AxisFactory getAxisFactory();

    protected abstract SeriesFactory getSeriesFactory();

    protected abstract boolean fitToDataEnabled();

    protected abstract void makeRanges();

    protected abstract void makeAnotations();

    /**
     * loadData calls the dominant loader without a null check, so it must be non-null. The
     * elevation and passive loaders may return null, which skips that series. toggleRightMargin
     * also reads the passive loader.
     */
    protected abstract ShinobiDataLoader<Long, Double> getDominantDataLoader();

    protected abstract ShinobiDataLoader<Long, Double> getElevationDataLoader();

    protected abstract ShinobiDataLoader<Long, Double> getPassiveDataLoader();

    /**
     * Extends four intensity zones with gray zones so they also cover the data range [minValue,
     * maxValue]; showZones pushes each outer gray edge out by 2 units. The input array comes back
     * unchanged when min equals max, when hasBoundsData fails, or when no branch matches.
     */
    public MiCoachZoneBound[] getFitToDataZoneBounds(float minValue, float maxValue, MiCoachZoneBound[] miCoachZoneBounds, boolean showZones) {
        MiCoachZoneBound[] resultZoneBounds = miCoachZoneBounds;
        if (minValue != maxValue) {
            if (hasBoundsData(miCoachZoneBounds)) {
                // All data lies below zone 0. Example: zones 100–120, 120–140, 140–160, 160–180
                // with data 60..80 give the average 70, gray zones 60–70, 70–80 and 80–100, then
                // the four zones, seven entries in all.
                if (miCoachZoneBounds[0].getLower() > maxValue) {
                    MiCoachZoneBound[] miCoachFitToDataZoneBounds = new MiCoachZoneBound[miCoachZoneBounds.length + 3];
                    miCoachFitToDataZoneBounds[3] = miCoachZoneBounds[0];
                    miCoachFitToDataZoneBounds[4] = miCoachZoneBounds[1];
                    miCoachFitToDataZoneBounds[5] = miCoachZoneBounds[2];
                    miCoachFitToDataZoneBounds[6] = miCoachZoneBounds[3];
                    // The average splits the data span into two gray zones beneath the gap zone
                    // that reaches up to zone 0.
                    float average = (minValue + maxValue) / 2;
                    ShinobiZoneBound miCoachZoneBound = new ShinobiZoneBound();
                    miCoachZoneBound.setUpper(average);
                    miCoachZoneBound.setLower(showZones ? minValue - 2 : minValue);
                    miCoachZoneBound.setColor(MiCoachZoneColors.GRAY_ZONE);
                    miCoachFitToDataZoneBounds[0] = miCoachZoneBound;
                    miCoachZoneBound = new ShinobiZoneBound();
                    miCoachZoneBound.setUpper(maxValue);
                    miCoachZoneBound.setLower(average);
                    miCoachZoneBound.setColor(MiCoachZoneColors.GRAY_ZONE);
                    miCoachFitToDataZoneBounds[1] = miCoachZoneBound;
                    miCoachZoneBound = new ShinobiZoneBound();
                    miCoachZoneBound.setUpper(miCoachZoneBounds[0].getLower());
                    miCoachZoneBound.setLower(maxValue);
                    miCoachZoneBound.setColor(MiCoachZoneColors.GRAY_ZONE);
                    miCoachFitToDataZoneBounds[2] = miCoachZoneBound;
                    resultZoneBounds = miCoachFitToDataZoneBounds;
                } else if (miCoachZoneBounds[0].getLower() > minValue &&
                        Math.round(miCoachZoneBounds[3].getUpper()) >= maxValue) {
                    // Data starts below zone 0 but does not pass zone 3's upper bound once that
                    // bound is rounded. Example: zones 100–180 with data 90..170 gives gray 90–100
                    // followed by the four zones, five entries.
                    MiCoachZoneBound[] miCoachFitToDataZoneBounds = new MiCoachZoneBound[miCoachZoneBounds.length + 1];
                    miCoachFitToDataZoneBounds[1] = miCoachZoneBounds[0];
                    miCoachFitToDataZoneBounds[2] = miCoachZoneBounds[1];
                    miCoachFitToDataZoneBounds[3] = miCoachZoneBounds[2];
                    miCoachFitToDataZoneBounds[4] = miCoachZoneBounds[3];
                    ShinobiZoneBound miCoachZoneBound = new ShinobiZoneBound();
                    miCoachZoneBound.setUpper(miCoachZoneBounds[0].getLower());
                    miCoachZoneBound.setLower(showZones ? minValue - 2 : minValue);
                    miCoachZoneBound.setColor(MiCoachZoneColors.GRAY_ZONE);
                    miCoachFitToDataZoneBounds[0] = miCoachZoneBound;
                    resultZoneBounds = miCoachFitToDataZoneBounds;
                } else if (miCoachZoneBounds[0].getLower() > minValue &&
                        Math.round(miCoachZoneBounds[3].getUpper()) < maxValue) {
                    // Data extends past both ends, so one gray zone goes below and one above.
                    // Example: data 90..200 over zones 100–180 gives gray 90–100, the four zones,
                    // then gray 180–200, six entries.
                    MiCoachZoneBound[] miCoachFitToDataZoneBounds = new MiCoachZoneBound[miCoachZoneBounds.length + 2];
                    miCoachFitToDataZoneBounds[1] = miCoachZoneBounds[0];
                    miCoachFitToDataZoneBounds[2] = miCoachZoneBounds[1];
                    miCoachFitToDataZoneBounds[3] = miCoachZoneBounds[2];
                    miCoachFitToDataZoneBounds[4] = miCoachZoneBounds[3];
                    ShinobiZoneBound miCoachZoneBound = new ShinobiZoneBound();
                    miCoachZoneBound.setUpper(miCoachZoneBounds[0].getLower());
                    miCoachZoneBound.setLower(showZones ? minValue - 2 : minValue);
                    miCoachZoneBound.setColor(MiCoachZoneColors.GRAY_ZONE);
                    miCoachFitToDataZoneBounds[0] = miCoachZoneBound;
                    miCoachZoneBound = new ShinobiZoneBound();
                    miCoachZoneBound.setLower(miCoachZoneBounds[3].getUpper());
                    miCoachZoneBound.setUpper(showZones ? maxValue + 2 : maxValue);
                    miCoachZoneBound.setColor(MiCoachZoneColors.GRAY_ZONE);
                    miCoachFitToDataZoneBounds[5] = miCoachZoneBound;
                    resultZoneBounds = miCoachFitToDataZoneBounds;
                } else if (miCoachZoneBounds[0].getLower() <= minValue &&
                        Math.round(miCoachZoneBounds[3].getUpper()) < maxValue) {
                    // Data starts inside or above zone 0 and ends above rounded zone 3. The one
                    // added gray zone runs from zone 3's upper bound to maxValue. This also covers
                    // data lying entirely above the zones.
                    MiCoachZoneBound[] miCoachFitToDataZoneBounds = new MiCoachZoneBound[miCoachZoneBounds.length + 1];
                    miCoachFitToDataZoneBounds[0] = miCoachZoneBounds[0];
                    miCoachFitToDataZoneBounds[1] = miCoachZoneBounds[1];
                    miCoachFitToDataZoneBounds[2] = miCoachZoneBounds[2];
                    miCoachFitToDataZoneBounds[3] = miCoachZoneBounds[3];
                    ShinobiZoneBound miCoachZoneBound = new ShinobiZoneBound();
                    miCoachZoneBound.setLower(miCoachZoneBounds[3].getUpper());
                    miCoachZoneBound.setUpper(showZones ? maxValue + 2 : maxValue);
                    miCoachZoneBound.setColor(MiCoachZoneColors.GRAY_ZONE);
                    miCoachFitToDataZoneBounds[4] = miCoachZoneBound;
                    resultZoneBounds = miCoachFitToDataZoneBounds;
                }
            }
        }
        // When data starts at or above zone 0 and ends within rounded zone 3, none of the branches
        // match and the caller's own array instance is returned.
        return resultZoneBounds;
    }

    /**
     * True only for exactly four non-null zones. getFitToDataZoneBounds indexes entries 0 through
     * 3 on that basis.
     */
    public boolean hasBoundsData(MiCoachZoneBound[] miCoachZoneBounds) {
        boolean result = false;
        if ((miCoachZoneBounds != null) &&
                (miCoachZoneBounds.length == 4) &&
                (miCoachZoneBounds[0] != null) &&
                (miCoachZoneBounds[1] != null) &&
                (miCoachZoneBounds[2] != null) &&
                (miCoachZoneBounds[3] != null)) {
            result = true;
        }
        return result;
    }

    @Override
    public void onInternalLayout(ShinobiChart shinobiChart) {
        // Zone labels depend on the plot area computed by the layout, so they are placed in this
        // callback.
        miCoachZoneAnnotator.setZoneLabelPositions(shinobiChart);

        Rect plotAreaRect = shinobiChart.getPlotAreaRect();
        // Uses the measured size to put the icon's bottom-right corner at the plot area's
        // bottom-right corner.
        fitToDataIcon.setTranslationX(plotAreaRect.right - fitToDataIcon.getMeasuredWidth());
        fitToDataIcon.setTranslationY(plotAreaRect.bottom - fitToDataIcon.getMeasuredHeight());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // chartView is set in onCreateView, so these forwards assume a view has been created.
        chartView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        chartView.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        logger.debug("destroy chartview");
        chartView.onDestroy();
    }

    /**
     * Shows or hides the passive axis when the analysis checkbox is toggled.
     */
    protected void onAnalysisCheckboxChanged(boolean isChecked)
    {
        logger.info("Checkbox toggled.");
        // handleMargins comes after the toggle and reads the checkbox state to decide the right
        // margin.
        getSeriesAndAxisManager().togglePassiveAxis(isChecked);
        handleMargins();
    }

    /**
     * Loads the workout records into the series or hides elements from the user when data isn't available.
     */
    public void loadData()
    {
        // make sure we have chart data and a chart view
        if (getChartData() != null && chartView != null)
        {
            // Each loader is fetched once; a new adapter per series collects one point per workout
            // record.
            ShinobiDataLoader<Long, Double> dominantDataLoader = getDominantDataLoader();
            ShinobiDataLoader<Long, Double> elevationDataLoader = getElevationDataLoader();
            ShinobiDataLoader<Long, Double> passiveDataLoader = getPassiveDataLoader();

            FireableDataAdapter<Long, Double> dominantDataAdapter = new FireableDataAdapter<Long, Double>();
            FireableDataAdapter<Long, Double> elevationDataAdapter = new FireableDataAdapter<Long, Double>();
            FireableDataAdapter<Long, Double> passiveDataAdapter = new FireableDataAdapter<Long, Double>();

            for (WorkoutRecord workoutRecord : getChartData().getWorkoutRecords())
            {
                // Null points from the dominant loader are skipped; the loader itself is not
                // null-checked.
                Data<Long, Double> dominantData = dominantDataLoader.extractData(workoutRecord);
                if (dominantData != null)
                {
                    dominantDataAdapter.add(dominantData);
                }
                if (elevationDataLoader != null)
                {
                    // A NullPointerException during extraction or add stops elevation loading for
                    // the remaining records. Points already added stay in the adapter, so the
                    // elevation series can still be non-empty.
                    try
                    {
                        elevationDataAdapter.add(elevationDataLoader.extractData(workoutRecord));
                    }
                    catch (NullPointerException e)
                    {
                        logger.info("No elevation data available.");
                        elevationDataLoader = null;
                    }
                }
                if (passiveDataLoader != null)
                {
                    // Passive loading is skipped when there is no loader, and null points are
                    // dropped.
                    Data<Long, Double> passiveData = passiveDataLoader.extractData(workoutRecord);
                    if (passiveData != null)
                    {
                        passiveDataAdapter.add(passiveData);
                    }
                }
            }

            // The adapters are attached first and then fired, so each series is notified of its
            // full data set.
            seriesAndAxisManager.getDominantSeries().setDataAdapter(dominantDataAdapter);
            seriesAndAxisManager.getPassiveSeries().setDataAdapter(passiveDataAdapter);
            seriesAndAxisManager.getElevationSeries().setDataAdapter(elevationDataAdapter);

            // force update on all series adapters
            dominantDataAdapter.fireUpdate();
            elevationDataAdapter.fireUpdate();
            passiveDataAdapter.fireUpdate();

            // With no dominant points the chart is made invisible and the elevation and passive
            // setup below is skipped, which leaves the altitude checkbox as it was.
            if (seriesAndAxisManager.getDominantSeries().getDataAdapter().isEmpty())
            {
                logger.error("Dominant series is empty, chart disabled.");
                setChartShown(false);
            }
            else
            {
                setChartShown(true);

                // Show/hide elevation axis based on if we have data in the elevation data adapter.
                if (!seriesAndAxisManager.getElevationSeries().getDataAdapter().isEmpty())
                {
                    logger.info("Elevation series not empty.");
                    // Elevation is shown whenever it has data. The altitude checkbox appears only
                    // when the passive series also has data, because otherwise toggling it would
                    // show nothing.
                    seriesAndAxisManager.getElevationAxisManager().showAxis();
                    seriesAndAxisManager.showSeries(seriesAndAxisManager.getElevationSeries());

                    // Show the altitude button if the passive series is not empty, otherwise it is never activated.
                    if (!seriesAndAxisManager.getPassiveSeries().getDataAdapter().isEmpty())
                    {
                        setAltitudeButtonEnabled(true);
                    }
                    else
                    {
                        setAltitudeButtonEnabled(false);
                    }
                }
                else
                {
                    // Hide elevation if no data found.
                    logger.info("Elevation series empty.");
                    seriesAndAxisManager.getElevationAxisManager().hideAxis();
                    seriesAndAxisManager.hideSeries(seriesAndAxisManager.getElevationSeries());
                }

                // Hide secondary axis first until user toggles.
                seriesAndAxisManager.getPassiveAxisManager().hideAxis();
                // The passive axis and series always start hidden whatever the checkbox state, and
                // the margin is then set from that state.
                seriesAndAxisManager.hideSeries(seriesAndAxisManager.getPassiveSeries());
                handleMargins();
            }
        }
        else
        {
            // Without chart data or a chart view the altitude checkbox is hidden;
            // headlinePresenter must already exist from onCreateView.
            setAltitudeButtonEnabled(false);
        }
    }

    protected void addAverageLineAnnotation(double averageValue)
    {
        AnnotationsManager annotationsManager = getChartView().getShinobiChart().getAnnotationsManager();
        // Places a dotted-line view at averageValue on the dominant axis, with null for the time
        // position, against the time and dominant axes.
        annotationsManager.addViewAnnotation(new DottedLineView(getActivity()), null, averageValue, getSeriesAndAxisManager().getTimeAxisManager().getAxis(),
                getSeriesAndAxisManager().getDominantAxisManager().getAxis());
    }

    public void showChart()
    {
        // Ranges are applied before tick marks, and the redraw forces an underlay layout.
        seriesAndAxisManager.setAxisRanges();
        seriesAndAxisManager.setAxisTickMarks();
        redrawChart(true);
    }

    private void setChartShown(boolean shown)
    {
        ChartView chartView = getChartView();
        // Guards against a call made before onCreateView has set the view.
        if (chartView != null)
        {
            // Use INVISIBLE instead of GONE when the chart is not shown.
            chartView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setAltitudeButtonEnabled(boolean enabled)
    {
        headlinePresenter.setCheckboxShown(enabled);
    }

    /**
     * Redraws the chart, optionally forcing a layout of the chart underlay first.
     */
    protected void redrawChart(boolean forceUnderlayLayout)
    {
        logger.info("Redraw chart.");
        ChartView chartView = getChartView();
        if (chartView == null)
        {
            logger.info("Chart view is null.");
        }
        else
        {
            ShinobiChart chart = chartView.getShinobiChart();

            // Execute the underlay layout force fix
            if (forceUnderlayLayout)
            {
                // Every call shown here, from showChart and the checkbox listener, passes true.
                UnderlayLayoutForcer.forceUnderlayLayout(chart);
            }

            chart.redrawChart();
        }
    }

    protected boolean isScoreAvailable()
    {
        // A score is available when either the coach score or the run score is non-null.
        return getChartData().getCoachScore() != null || getChartData().getRunScore() != null;
    }

    protected boolean isRunScore()
    {
        // A run score of zero counts as no run score, so the coach score takes precedence in that
        // case.
        return isScoreAvailable() && getChartData().getRunScore() != null && getChartData().getRunScore() != 0;
    }
    // view update methods

    protected String makeScoreUnit()
    {
        // For example, run score 0 with coach score 85 gives WORKOUT, and run score 12 gives RUN.
        return isRunScore() ? HARD_CODED_RUN : HARD_CODED_WORKOUT;
    }

    protected String makeScoreValue()
    {
        // Empty when there is no score. A non-zero run score is shown as is. If the coach score is
        // null, the run score is shown even when it is 0, giving "0". Otherwise the coach score is
        // followed by its symbol, so run 0 with coach 85 gives "85" plus the symbol.
        return isScoreAvailable() ? ((isRunScore() || getChartData().getCoachScore() == null) ? Integer.toString(getChartData().getRunScore()) :
                        (Integer.toString(getChartData().getCoachScore()) + getString(R.string.charts_unit_coach_score_symbol))) : "";
    }

    public ChartData getChartData()
    {
        // Only the first call reads the arguments; later calls return the cached object even if
        // the arguments change.
        if (chartData == null)
        {
            chartData = (ChartData) getArguments().getSerializable(CHART_DATA_KEY);
        }
        return chartData;
    }

    private void handleMargins()
    {
        // A right margin is requested only while the secondary passive axis is hidden.
        this.toggleRightMargin(!isSecondaryAxisShown());
    }

    private boolean isSecondaryAxisShown() {
        // The secondary axis counts as shown exactly when the headline checkbox is checked.
        return headlinePresenter.isChecboxChecked();
    }

    /**
     * Toggles a right margin on the chart view.
     *
     * @param hasRightMargin Whether to activate or deactivate the right margin.
     */
    private void toggleRightMargin(boolean hasRightMargin)
    {
        Resources resources = getResources();
        int rightMargin = resources.getDimensionPixelSize(R.dimen.charts_chart_right_padding);

        // The margin is applied only when it is requested, a passive loader exists, and that
        // loader is not altitude-compatible; in every other case it is reset to zero. The cast
        // requires the chart's parent to be a FrameLayout.
        if (hasRightMargin && getPassiveDataLoader() != null && !getPassiveDataLoader().isAltitudeCompatible())
        {
            logger.info("Activated right margin");
            // Add a right margin to the chart view.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chartView.getLayoutParams();
            // The dimension is already in pixels and is used directly as the right margin.
            params.setMargins(0, 0, rightMargin, 0);
            chartView.setLayoutParams(params);
        }
        else
        {
            logger.info("Deactivated right margin");
            // Remove the margin.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chartView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            chartView.setLayoutParams(params);
        }
    }

    protected ChartView getChartView() {
        return chartView;
    }

    protected SeriesAndAxisManager getSeriesAndAxisManager() {
        return seriesAndAxisManager;
    }

    /**
     * These delegating getters dereference seriesAndAxisManager, so they work only after
     * onCreateView.
     */
    public Series<?> getDominantSeries() {
        return getSeriesAndAxisManager().getDominantSeries();
    }

    public Series<?> getPassiveSeries() {
        return getSeriesAndAxisManager().getPassiveSeries();
    }

    public Series<?> getElevationSeries() {
        return getSeriesAndAxisManager().getElevationSeries();
    }

    protected ShinobiBaseHeadlinePresenter getHeadlinePresenter() {
        return headlinePresenter;
    }

    protected MiCoachZoneAnnotator getMiCoachZoneAnnotator() {
        return miCoachZoneAnnotator;
    }

    protected WorkoutIntervalAnnotator getWorkoutIntervalAnnotator() {
        return workoutIntervalAnnotator;
    }
}
