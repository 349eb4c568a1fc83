/*
 * A map from int keys to values.
 */
package collection;

import java.util.HashMap;

public final class IntArrayMap extends HashMap<Integer, Object> {
}
