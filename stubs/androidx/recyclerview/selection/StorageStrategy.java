/*
 * Replacement for androidx.recyclerview.selection (no registry here serves it): keeps a selection of
 * Parcelable keys in a Bundle.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.os.Parcelable;
import java.util.ArrayList;

public class StorageStrategy<K> {
    private static final String KEYS = "keys";

    private StorageStrategy() {
    }

    /**
     * The type is ignored; the library's version stores it and restores nothing when the saved
     * type differs.
     */
    public static <K extends Parcelable> StorageStrategy<K> createParcelableStorage(Class<K> type) {
        return new StorageStrategy<>();
    }

    Bundle asBundle(Selection<K> selection) {
        ArrayList<Parcelable> keys = new ArrayList<>();
        for (K key : selection) {
            keys.add((Parcelable) key);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEYS, keys);
        return bundle;
    }

    @SuppressWarnings("unchecked")
    void restore(Bundle bundle, Selection<K> selection) {
        ArrayList<Parcelable> keys = bundle.getParcelableArrayList(KEYS);
        if (keys != null) {
            for (Parcelable key : keys) {
                selection.keys.add((K) key);
            }
        }
    }
}
