/*
 * Base for the library list screens. It inflates a shared layout holding a header, a letter scroll
 * bar and a progress bar. Once the activity exists, it builds the adapter through createAdapter,
 * starts loader 0, and binds each loaded cursor into the adapter while hiding the progress bar.
 * Subclasses supply the adapter and loader, and may adjust the layout, set up the scroll bar or
 * show an item menu. openFragment swaps the content frame for a detail list.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.ui.media.common.AlphabetQuickScrollBar;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.player.R;

public abstract class BaseMediaListFragment extends ListFragment implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemLongClickListener {

    /**
     * Set in loadData and null until onActivityCreated has run.
     */
    private CursorAdapter adapter = null;

    protected AlphabetQuickScrollBar alphabetScrollBar;
    protected ProgressBar progressBar;
    protected ListView listView = null;
    protected LinearLayout headerLayout = null;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library_list, container, false);

        headerLayout = (LinearLayout) view.findViewById(R.id.library_list_header);
        alphabetScrollBar = (AlphabetQuickScrollBar) view.findViewById(R.id.alphabet_quick_scrollbar);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_process_bar);

        // Touching the spinner hides it; see ProgressBarTouchListener.
        progressBar.setOnTouchListener(new ProgressBarTouchListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = getListView();
        listView.setOnItemLongClickListener(this);

        // Order matters here: loadData must create the adapter before setupQuickScrollBar, whose
        // overrides do nothing while getCursorAdapter() is null.
        prepareLayout();
        loadData();
        setupQuickScrollBar();
    }

    protected void prepareLayout() {

    }

    protected void setupQuickScrollBar() {

    }

    private void loadData() {
        adapter = createAdapter();
        setListAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);

        // Id 0 is also the loader that MediaListFragment.deleteTrack restarts. initLoader reuses
        // an existing loader with that id and only otherwise calls onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    protected abstract CursorAdapter createAdapter();

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Subclasses override this to return their own loader.
        return null;
    }

    public void bindCursor(Loader loader, Cursor cursor) {
        // A null cursor leaves the adapter unchanged and the progress bar visible.
        if (cursor != null) {
            Logger.log("LibraryFragment", "onLoadFinished count: " + cursor.getCount());
            // swapCursor hands back the old cursor without closing it, because the loader owns and
            // closes the cursors it delivers.
            adapter.swapCursor(cursor);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference before the loader releases its cursor.
        adapter.swapCursor(null);
    }

    protected CursorAdapter getCursorAdapter() {
        return adapter;
    }

    protected void refreshAdapter() {
        if (adapter != null) {
            // Redraws the rows from the current cursor without querying again.
            adapter.notifyDataSetChanged();
        }
    }

    public void openFragment(Fragment fragment, Bundle data) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.roll_left_in,
                R.anim.roll_left_out, R.anim.roll_right_in,
                R.anim.roll_right_out);
        // The back stack entry, named after the fragment class, lets Back restore this list,
        // playing the two roll_right animations.
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();

        FragmentActivity activity = getActivity();
        // Only MainActivity has a main layout to hide while a detail list is shown.
        if (activity instanceof MainActivity) {
            MainActivity act = (MainActivity) activity;
            act.setMainLayoutVisible(false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> view, View v, int position, long id) {
        // A menu opens only when the list is a LabelListView and the row view carries a holder as
        // its tag.
        if (listView instanceof LabelListView) {
            if (v != null) {
                Object viewHolder = v.getTag();
                if (viewHolder != null) {
                    showItemMenu(viewHolder, position);
                }
            }

        }

        // Returning true consumes every long press, even when no menu opens.
        return true;
    }

    protected void showItemMenu(Object viewHolder, int position) {

    }

}
