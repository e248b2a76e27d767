/*
 * Replacement for androidx.recyclerview.selection (no registry here serves it): maps adapter positions
 * to selection keys and back.
 */
package androidx.recyclerview.selection;

public abstract class ItemKeyProvider<K> {
    /** Keys are asked for only while their rows are bound. */
    public static final int SCOPE_CACHED = 1;

    /**
     * Ignores scope, which the library's provider stores and checks.
     */
    protected ItemKeyProvider(int scope) {
    }

    public abstract K getKey(int position);

    /** -1 when the key is not in the list. */
    public abstract int getPosition(K key);
}
