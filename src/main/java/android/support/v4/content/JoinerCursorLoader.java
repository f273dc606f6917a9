package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;

/**
 * The project's own loader (kept under the support package name its callers import): a
 * CursorLoader whose query is made by a callback. Like CursorLoader it watches the loaded cursor
 * and reloads on change, delivers the cached cursor on start and closes a cursor it replaces.
 */
public class JoinerCursorLoader extends AsyncTaskLoader<Cursor> {

    /**
     * Makes the cursor on the loader's background thread.
     */
    public interface ILoadCursorCallback {
        Cursor onLoadCursorInBackground();
    }

    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private final ILoadCursorCallback callback;
    private Cursor cursor;

    public JoinerCursorLoader(Context context, ILoadCursorCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = callback.onLoadCursorInBackground();
        if (cursor != null) {
            // Fills the cursor window here rather than on the main thread.
            cursor.getCount();
            cursor.registerContentObserver(observer);
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            // A result that arrives after reset is not used.
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
