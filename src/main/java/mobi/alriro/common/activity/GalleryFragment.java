/*
 * Shows the device's images as a four-column grid fed by a loader. onActivityCreated starts the
 * loader, onCreateLoader builds the MediaStore query for the folder, and onLoadFinished swaps the
 * resulting cursor into the adapter. Taps and long presses map a grid position back to a row of
 * that cursor through uriAt and pass on the photo's Uri. The adapter is given the same
 * selectedMedia list passed to newInstance, so notifyMediaAdapterData only has to redraw after the
 * activity changes that list.
 */
package mobi.alriro.common.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.utils.MediaCursorLoader;
import mobi.alriro.common.widget.adapter.GalleryCursorAdapter;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.MediaSelectedListener;
import vn.tungdx.mediapicker.utils.MediaUtils;

/**
 * The photo grid of one folder ("all" for every photo), newest first. A tap hands the photo to
 * the activity's MediaSelectedListener; a long press shows it full size through
 * GalleryActivity.cover.
 */
public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Request code used both for each MediaItem handed out and by the adapter, which gets it when
     * it is made.
     */
    private static final int PICK_PHOTO = 1;

    private MediaOptions options;
    private String folder;
    private int selectLimit;
    /**
     * Kept as passed to newInstance and handed to the adapter as is.
     */
    private List<MediaItem> selectedMedia;
    private GalleryCursorAdapter adapter;
    /**
     * Stays null when the host activity does not implement MediaSelectedListener, and taps are
     * then ignored.
     */
    private MediaSelectedListener listener;

    public static GalleryFragment newInstance(MediaOptions options, String folder, int selectLimit,
                                              List<MediaItem> selectedMedia) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.options = options;
        fragment.folder = folder;
        fragment.selectLimit = selectLimit;
        fragment.selectedMedia = selectedMedia;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MediaSelectedListener) {
            listener = (MediaSelectedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(4);
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts without a cursor, so the grid stays empty until onLoadFinished swaps one in.
        adapter = new GalleryCursorAdapter(getContext(), null, 0, selectedMedia, PICK_PHOTO, options);
        adapter.setSelectLimit(selectLimit);
        grid.setAdapter(adapter);
        // The adapter is told each time the grid recycles a cell's view.
        grid.setRecyclerListener(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null when there is no cursor yet or the position is past its end.
                Uri uri = uriAt(position);
                if (uri == null || listener == null) {
                    return;
                }
                // A picture whose thumbnail could not be decoded can't be used in a collage.
                if (GalleryCursorAdapter.failedUris.contains(uri)) {
                    Toast.makeText(getContext(), R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                    return;
                }
                MediaItem item = new MediaItem(PICK_PHOTO, uri);
                // The listener gets one photo per tap, in a new list it may change.
                listener.onHasSelected(new ArrayList<>(Collections.singletonList(item)));
                // Redraws the cells so they show the selection as it now stands.
                adapter.notifyDataSetChanged();
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = uriAt(position);
                if (uri != null && getActivity() instanceof GalleryActivity) {
                    ((GalleryActivity) getActivity()).cover(true, uri);
                }
                // Returning true consumes the long press, so the tap handler does not also run for
                // it.
                return true;
            }
        });
        return grid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only loader here, and onCreateView has already made the adapter that
        // its callbacks use.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    private Uri uriAt(int position) {
        Cursor cursor = adapter.getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        // Reads the Uri from the row the cursor was just moved to.
        return MediaUtils.getPhotoUri(cursor);
    }

    /** Shows the selection numbers again after the activity changed its list. */
    public void notifyMediaAdapterData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        String selection = null;
        String[] selectionArgs = null;
        // A folder shows the pictures the gallery counted for it: directly in it, no GIFs,
        // over 100000 bytes.
        if (folder != null && !folder.equals("all")) {
            selection = MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA
                    + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND "
                    + MediaStore.Images.ImageColumns.SIZE + ">?";
            selectionArgs = new String[]{folder + "/%", folder + "/%/%", "%.gif", "100000"};
        }
        return new MediaCursorLoader(getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each cursor the loader delivers replaces the adapter's current one.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor before the loader lets it go.
        adapter.swapCursor(null);
    }

    @Override
    public void onDestroyView() {
        // Frees the adapter's cell views before the fragment's view goes away.
        adapter.releaseViews();
        super.onDestroyView();
    }
}
