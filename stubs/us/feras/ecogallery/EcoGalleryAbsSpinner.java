// Stand-in for a horizontal gallery widget library (no artifact known): holds the SpinnerAdapter and follows its changes.
package us.feras.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

public abstract class EcoGalleryAbsSpinner extends EcoGalleryAdapterView<SpinnerAdapter> {

    private SpinnerAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public EcoGalleryAbsSpinner(Context context) {
        super(context);
    }

    public EcoGalleryAbsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoGalleryAbsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Unlike the library's spinner, a new adapter does not reset the selection to the first
        // item; EcoGallery keeps the old position, clamped to the new count.
        onDataChanged();
    }

    /** Rebuilds the item views from the adapter. */
    protected abstract void onDataChanged();
}
