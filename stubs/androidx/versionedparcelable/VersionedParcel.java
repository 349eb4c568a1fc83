/*
 * Stand-in for androidx.versionedparcelable.VersionedParcel, holding just the three members that
 * VersionedParcelParcel fills in: the base of a reader and writer of numbered fields, whose three
 * maps are shared with nested readers.
 */
package androidx.versionedparcelable;

import collection.IntArrayMap;

public abstract class VersionedParcel {
    public final IntArrayMap readCache;
    public final IntArrayMap writeCache;
    public final IntArrayMap parcelizerCache;

    public VersionedParcel(IntArrayMap readCache, IntArrayMap writeCache, IntArrayMap parcelizerCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelizerCache = parcelizerCache;
    }

    /** A nested reader over the next range. */
    public abstract VersionedParcel createSubParcel();

    /** Moves to field id, true when it is found. */
    public abstract boolean readField(int id);

    /** Opens field id for writing. */
    public abstract void setOutputField(int id);
}
