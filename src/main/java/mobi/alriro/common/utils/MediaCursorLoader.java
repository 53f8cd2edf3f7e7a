/*
 * Loader that runs a fixed ContentResolver query off the main thread and keeps the latest Cursor,
 * closing each one it replaces or discards. queryCursor runs the query with a CancellationSignal
 * that cancelLoadInBackground can trip from another thread. swapCursor delivers while the loader
 * is started and closes the old cursor, and onReset closes the current one and forgets it. Each
 * loaded cursor has the observer registered, so a data change leads to a new load.
 */
package mobi.alriro.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class MediaCursorLoader extends androidx.loader.content.AsyncTaskLoader<Cursor> {
    /**
     * One observer is shared by every cursor this loader returns, and a change reported on it
     * starts a reload.
     */
    final androidx.loader.content.Loader.ForceLoadContentObserver observer = new androidx.loader.content.Loader.ForceLoadContentObserver();
    Uri uri;
    String[] projection;
    String selection;
    String[] selectionArgs;
    String sortOrder;
    androidx.core.os.CancellationSignal cancellationSignal;
    Cursor cursor;

    // 加载被取消时释放结果
    public void onCanceled(Cursor cursor) {
        // A result produced after cancellation is never delivered, so it is closed here.
        releaseCursor(cursor);
    }

    // 分发加载结果
    @Override
    public void deliverResult(Cursor cursor) {
        swapCursor(cursor);
      
    }

 

    // 后台加载
    public Cursor loadInBackground() {
        return queryCursor();
    }

    public Cursor queryCursor() {

        // The lock guards cancellationSignal, which cancelLoadInBackground reads on another
        // thread; if a cancel is already pending, no query is run.
        synchronized (this) {

            if (isLoadInBackgroundCanceled()) {

                return null;
            }

            cancellationSignal = new androidx.core.os.CancellationSignal();
        }

        Cursor cursor = null;
        try {

     
            	// A tripped signal makes the query throw, and the catch below turns that into a
            	// null result.
            	cursor = androidx.core.content.ContentResolverCompat.query(getContext()
                        .getContentResolver(), uri, projection, selection,
                        selectionArgs, sortOrder, cancellationSignal );

            if (cursor != null) {
                // getCount is called here so the cursor's data is counted on the background
                // thread; if that or the observer registration fails, the cursor is closed and
                // null returned.
                try {
                    // 先读取一次数量
                    cursor.getCount();
                    // 加入监听
                    cursor.registerContentObserver(observer);
                } catch (RuntimeException ex) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }

                    cursor = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            cursor = null;
        } finally {
            synchronized (this) {
                // Clearing the signal in finally means a later cancel cannot reach a query that
                // has already finished.
                cancellationSignal = null;
            }
        }

        return cursor;
    }

    // 取消加载
    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }

        }
    }

    public void swapCursor(Cursor cursor) {

        // After a reset the loader keeps nothing, so an arriving cursor is closed instead of
        // stored.
        if (isReset()) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            return;
        }

        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (isStarted()) {

            super.deliverResult(cursor);
        }

        // The old cursor is closed only after the new one is delivered, and never when the same
        // cursor arrives again.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }

    }

    public MediaCursorLoader(Context context, Uri uri,
            String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;

    }

    // 开始加载
    protected void onStartLoading() {
        // On restart the cached cursor is delivered again at once.
        if (this.cursor != null) {
            swapCursor(this.cursor);
        }

        // A new query runs only when content changed while stopped or nothing has been loaded yet.
        if (this.takeContentChanged() || this.cursor == null) {
            this.forceLoad();
        }

    }

    // 停止加载
    protected void onStopLoading() {
        cancelLoad();
    }

    public void releaseCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    // 重置
    @Override
    protected void onReset() {
        super.onReset();
        // Any running load is cancelled before the current cursor is closed.
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        cursor = null;
    }

  
}
