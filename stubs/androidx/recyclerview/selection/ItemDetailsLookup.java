/*
 * Replacement for androidx.recyclerview.selection (no registry here serves it): finds the item under a
 * touch.
 */
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public abstract class ItemDetailsLookup<K> {
    /** null when the touch is on no item. */
    public abstract ItemDetails<K> getItemDetails(MotionEvent e);

    /**
     * The library's ItemDetails also has inSelectionHotspot and inDragRegion, which this stub
     * lacks.
     */
    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();
    }
}
