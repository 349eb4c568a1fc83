/*
 * Base of a reader and writer of numbered fields; the three maps are shared with nested readers.
 */
package zalrinex;

import collection.IntArrayMap;

public abstract class ZalriNex {
    public final IntArrayMap a;
    public final IntArrayMap b;
    public final IntArrayMap c;

    public ZalriNex(IntArrayMap a, IntArrayMap b, IntArrayMap c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** A nested reader over the next range. */
    public abstract ZalriNex a();

    /** Moves to field id, true when it is found. */
    public abstract boolean e(int id);

    /** Opens field id for writing. */
    public abstract void h(int id);
}
