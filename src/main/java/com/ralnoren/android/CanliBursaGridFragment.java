/*
 * Shows a grid of live streams. onActivityCreated finds the grid and starts GetDataTask, which
 * shows a dialog and then fetches the Canli list from Jao on a background thread. Back on the main
 * thread it dismisses the dialog and builds the CanliAdapter, but only if the fragment is still
 * attached and the device is online. Tapping a cell opens its stream URL, and isRefreshing stops
 * Refresh() from starting a second load while one is running. The analytics tracker is opened in
 * onStart and closed in onStop.
 */
package com.ralnoren.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralnoren.android.adapters.CanliAdapter;
import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.video.Canli;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CanliBursaGridFragment extends Fragment implements Refreshable {

    private View mRoot;
    private LayoutInflater mInflater;

    /**
     * Replaced as a whole by each GetDataTask rather than cleared; the click listener indexes into
     * whatever list this field holds at click time.
     */
    private List<Canli> canlis = new ArrayList<Canli>();

    private CanliAdapter mAdapter;

    private GridView mGridView;

    private ImageLoader mImageLoader;

    /**
     * Set true in onPreExecute and false in onPostExecute, so Refresh() ignores calls while a
     * fetch is in flight.
     */
    public boolean isRefreshing = false;

    /* Analytics */

    private GoogleAnalytics mgaInstance;

    private Tracker mgaTracker;

    /**
     * Creating view for this Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied against the container.
        mRoot = inflater.inflate(R.layout.haber_kategori_grid_fragment, null);
        // Kept so the adapter can inflate grid cells later in loadItems.
        mInflater = inflater;

        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Must run before the task starts, because loadItems, reached from onPostExecute, uses
        // mGridView and mImageLoader.
        createItems();

        new GetDataTask().execute();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void createItems() {

        // Relies on mRoot having been set in onCreateView.
        mGridView = (GridView) findView(R.id.haber_grid);

        mImageLoader = ImageLoader.getInstance();

    }

    private void loadItems() {

        // A new adapter is built on each successful load over the current canlis list; the layout
        // and the two view ids tell it which views receive each cell's image and description.
        mAdapter = new CanliAdapter(getActivity(),
                R.layout.horizontal_list_item, canlis, mInflater, mImageLoader,
                R.id.imageView, R.id.imageDesc);

        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The clicked position indexes straight into canlis, and the item's stream string
                // becomes the URI to open.
                Uri uri = Uri.parse(canlis.get(position).getStream());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.setDataAndType(uri, "video/*");
                // fall back to a plain view intent when no video player is available
                if (!isCallableIntent(i)) {
                    i = new Intent(Intent.ACTION_VIEW, uri);
                }
                startActivity(i);
            }
        });

    }

    private boolean isCallableIntent(Intent i) {
        // MATCH_DEFAULT_ONLY matches what startActivity will consider for an implicit intent, so a
        // result count above zero means the typed intent can be launched.
        return getActivity().getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        /* Handling the Progressdialog */

        private MyDialog pDialog;

        @Override
        protected void onPreExecute() {

            // Kept in a field so onPostExecute can dismiss the same dialog.
            pDialog = MyDialog.show(getActivity(), true);

            isRefreshing = true;

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the main thread and touches no views; the parsed list is only displayed
            // later in onPostExecute.
            canlis = new Jao().getCanliBursa();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // Cleared before the attachment check, so a later Refresh() can still start even when
            // this result is dropped.
            isRefreshing = false;

            // Dismiss Dialog!
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Only build the items if the Fragment is still attached to the
            // Activity and an Internet-Connection is available
            if (getActivity() == null || !isAdded() || isDetached()
                    || !MainFragment.isInternetAvailable(getActivity())) {
                return;
            } else {
                // Otherwise we generate the List-Items with the Data parsed in
                // doInBackground
                loadItems();
            }

        }
    }

    // Analytics
    @Override
    public void onStart() {
        super.onStart();
        setupAnalytics();
    }

    @Override
    public void onStop() {
        super.onStop();
        // mgaInstance and mgaTracker are set together in setupAnalytics, so a non-null tracker
        // means the instance is also set.
        if (mgaTracker != null)
            mgaInstance.closeTracker(mgaTracker);
    }

    private void setupAnalytics() {

        // With no analytics id both fields stay null, and onStop then skips closing.
        if (Main.analytics_id != null) {
            mgaInstance = GoogleAnalytics.getInstance(getActivity());
            mgaTracker = mgaInstance.getTracker(Main.analytics_id);
            mgaTracker.setStartSession(true);
            mgaTracker.setAppName(getString(R.string.app_name));
            // Screen name is the shared prefix from C plus this fragment's suffix.
            mgaTracker.sendView(C.ANALYTICS_BASE + "Canl\u0131_Bursa");
            // Asks the service to send queued hits now instead of waiting for its next scheduled
            // dispatch.
            GAServiceManager.getInstance().dispatch();
        }

    }

    private View findView(int id) {
        return mRoot.findViewById(id);
    }

    @Override
    public void Refresh() {

        if (!isRefreshing) {
            new GetDataTask().execute();
        }
    }

}
