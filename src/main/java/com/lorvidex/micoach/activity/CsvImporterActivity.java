/*
 * Lists the .csv files in a fixed folder on external storage, lets the user tick one, and imports
 * the ticked names on a background thread. onCreate makes sure the folder exists. onResume lists
 * the folder and, when it holds at least one match, installs CsvListAdapter and enables the import
 * button. doImport shows a spinner dialog and starts a thread that parses each checked name
 * through a reader from the injected CsvFactory. The thread then posts an empty message to
 * mProgessHandler, which dismisses the dialog and finishes the activity. Row clicks and doImport
 * share the adapter's checked-name list.
 */
package com.lorvidex.micoach.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.lorvidex.micoach.csvconverter.CsvFactory;
import com.lorvidex.micoach.csvconverter.R;
import com.google.inject.Inject;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;

public class CsvImporterActivity extends RoboActivity {


    @Inject
    private CsvFactory csvreaderFactory;

    private ListView mListView;

    private Button doImportButton;
    private ProgressDialog pd;
    private CsvListAdapter listAdapter;

    /**
     * Created together with the activity, so it is bound to the main thread's looper and
     * handleMessage runs there; it ignores the message contents, so any message closes the dialog
     * and the activity.
     */
    private Handler mProgessHandler = new Handler() {
        public void handleMessage(Message msg) {
            pd.dismiss();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csv_importer);
        // Creates the import folder early so that it exists before the first listing; the returned
        // File is not needed here.
        checkIsExists();
        mListView = (ListView) findViewById(R.id.mlist);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listing again on every resume picks up files added while the activity was paused; for a
        // null or empty result the adapter and button are left as they were.
        String[] mlist = listAllCsvFilesInFolder();
        if (mlist != null && mlist.length > 0) {
            listAdapter = new CsvListAdapter(mlist);
            mListView.setAdapter(listAdapter);
            doImportButton = (Button) findViewById(R.id.do_import);
            doImportButton.setEnabled(true);
        }
    }

    /**
     * Returns bare file names rather than paths; File.list returns null when the directory cannot
     * be read.
     */
    private String[] listAllCsvFilesInFolder() {
        FilenameFilter filter = new GenericExtFilter();
        File dir = checkIsExists();
        return dir.list(filter);

    }

    /**
     * Builds the fixed import folder under external storage and returns it whether or not mkdirs
     * succeeds.
     */
    private File checkIsExists() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/adidas/csvs_import_into_db/");
        //do mkdir if not exists
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void doImport(View v) {

        String title = "Importing";
        String message = "Importing in progress...";
        pd = ProgressDialog.show(this, title, message);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        // This is the adapter's own list object, so the worker thread iterates the same list the
        // row clicks change.
        final List<String> list = listAdapter.getCheckedElemets();
        // Files are parsed one after another; the closing message is sent after the loop in every
        // case, so an empty selection closes the activity at once.
        new Thread() {
            public void run() {
                for (String s : list) {
                    csvreaderFactory.getCsvReader(Environment.getExternalStorageDirectory()
                            .getPath() + "/adidas/csvs_import_into_db/" + "/" + s).parse();
                }
                mProgessHandler.sendEmptyMessage(0);
            }
        }.start();
    }


    /**
     * The superclass is given no items, so getCount and getItem are overridden to serve
     * listOfElements instead.
     */
    private class CsvListAdapter extends ArrayAdapter<String> {

        private static final int TEXT_SIZE = 14;
        private String[] listOfElements;
        private List<String> checkedElemets;
        /**
         * Keeps the holder of every row this adapter has inflated, so clearAllElement can uncheck
         * all rows; it grows only when a new row view is created.
         */
        private List<ViewHolder> rowsOfListView;

        public CsvListAdapter(String[] mlist) {
            super(CsvImporterActivity.this, android.R.layout.simple_list_item_multiple_choice);
            listOfElements = mlist;
            checkedElemets = new ArrayList<String>();
            rowsOfListView = new ArrayList<ViewHolder>();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                );
                convertView = inflater.inflate(
                        android.R.layout.simple_list_item_multiple_choice,
                        null
                );
                vh = new ViewHolder();
                vh.ctw = (CheckedTextView) convertView.findViewById(android.R.id.text1);
                vh.ctw.setClickable(true);
                vh.ctw.setTextSize(TEXT_SIZE);
                // clearAllElement has already unchecked the clicked row, so the toggle always
                // leaves it checked and its name becomes the only entry, e.g. clicking A and then
                // B leaves only B recorded and checked.
                vh.ctw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckedTextView textview = (CheckedTextView) v;
                        clearAllElement();
                        textview.setChecked(!textview.isChecked());
                        checkedElemets.add(textview.getText().toString());
                    }
                });
                vh.ctw.setText(listOfElements[position]);

                rowsOfListView.add(vh);

                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
                vh.ctw.setText(listOfElements[position]);
                // A recycled row can show a different name than before, so its check mark is
                // restored from the recorded names rather than kept from the earlier row.
                vh.ctw.setChecked(checkedElemets.contains(listOfElements[position]));
            }

            return convertView;
        }

        // single selection: forget the checked names and uncheck every row
        private void clearAllElement() {
            int c_size = checkedElemets.size();
            if (c_size == 1) {
                checkedElemets.clear();
            }
            if (c_size > 1) {
                checkedElemets.clear();
            }

            // Unchecks every holder ever created, including rows now showing other names.
            for (ViewHolder vh : rowsOfListView) {
                vh.ctw.setChecked(false);
            }
        }

        @Override
        public int getCount() {
            return listOfElements.length;
        }

        public String getItem(int position) {
            return listOfElements[position];
        }

        public List<String> getCheckedElemets() {
            return checkedElemets;
        }
    }

    /**
     * Stored as the row view's tag so a recycled row can reach its CheckedTextView without looking
     * it up again.
     */
    private static class ViewHolder {
        private CheckedTextView ctw;
    }

    private class GenericExtFilter implements FilenameFilter {

        private final String ext = ".csv";

        @Override
        public boolean accept(File dir, String name) {
            // endsWith is case-sensitive, so "run.csv" is listed but "run.CSV" is not.
            return (name.endsWith(ext));
        }
    }

}
