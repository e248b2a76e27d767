/*
 * Replacement for androidx.recyclerview.selection (no registry here serves it): a long press on a row
 * selects it; a tap toggles the row while anything is selected, and otherwise activates it. Each change
 * re-binds the row and reaches the observers.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class SelectionTracker<K> {
    private final String id;
    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;
    private final StorageStrategy<K> storage;
    private final Selection<K> selection = new Selection<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    SelectionTracker(Builder<K> builder) {
        id = builder.id;
        recyclerView = builder.recyclerView;
        keyProvider = builder.keyProvider;
        storage = builder.storage;
        ItemDetailsLookup<K> lookup = builder.lookup;
        OnItemActivatedListener<K> activated = builder.activated;
        GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        ItemDetailsLookup.ItemDetails<K> item = lookup.getItemDetails(e);
                        if (item != null && item.getSelectionKey() != null && !isSelected(item.getSelectionKey())) {
                            toggle(item.getSelectionKey());
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        ItemDetailsLookup.ItemDetails<K> item = lookup.getItemDetails(e);
                        if (item == null || item.getSelectionKey() == null) {
                            return false;
                        }
                        if (hasSelection()) {
                            toggle(item.getSelectionKey());
                            return true;
                        }
                        return activated != null && activated.onItemActivated(item, e);
                    }
                });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    public void addObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public boolean hasSelection() {
        return selection.size() > 0;
    }

    public Selection<K> getSelection() {
        return selection;
    }

    public boolean isSelected(K key) {
        return selection.contains(key);
    }

    public boolean clearSelection() {
        if (!hasSelection()) {
            return false;
        }
        List<K> cleared = new ArrayList<>(selection.keys);
        selection.keys.clear();
        for (K key : cleared) {
            rebind(key);
        }
        notifyChanged();
        return true;
    }

    public void onSaveInstanceState(Bundle state) {
        state.putBundle(stateKey(), storage.asBundle(selection));
    }

    /**
     * A null state throws here, while the library returns without restoring anything.
     */
    public void onRestoreInstanceState(Bundle state) {
        Bundle saved = state.getBundle(stateKey());
        if (saved == null) {
            return;
        }
        storage.restore(saved, selection);
        for (K key : selection) {
            rebind(key);
        }
        notifyChanged();
    }

    private String stateKey() {
        return "androidx.recyclerview.selection:" + id;
    }

    private void toggle(K key) {
        if (!selection.keys.remove(key)) {
            selection.keys.add(key);
        }
        rebind(key);
        notifyChanged();
    }

    private void rebind(K key) {
        int position = keyProvider.getPosition(key);
        if (position >= 0 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    private void notifyChanged() {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onSelectionChanged();
        }
    }

    /**
     * The library's observer also has onItemStateChanged, onSelectionRefresh and
     * onSelectionRestored; here every change, restore included, arrives only as
     * onSelectionChanged.
     */
    public abstract static class SelectionObserver<K> {
        public void onSelectionChanged() {
        }
    }

    public interface OnItemActivatedListener<K> {
        boolean onItemActivated(ItemDetailsLookup.ItemDetails<K> item, MotionEvent e);
    }

    public static final class Builder<K> {
        final String id;
        final RecyclerView recyclerView;
        final ItemKeyProvider<K> keyProvider;
        final ItemDetailsLookup<K> lookup;
        final StorageStrategy<K> storage;
        OnItemActivatedListener<K> activated;

        /**
         * The library's builder rejects a null or blank id and a null RecyclerView; this one takes
         * its arguments unchecked.
         */
        public Builder(String id, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> lookup, StorageStrategy<K> storage) {
            this.id = id;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.lookup = lookup;
            this.storage = storage;
        }

        public Builder<K> withOnItemActivatedListener(OnItemActivatedListener<K> listener) {
            activated = listener;
            return this;
        }

        public SelectionTracker<K> build() {
            return new SelectionTracker<>(this);
        }
    }
}
