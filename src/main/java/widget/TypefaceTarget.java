/*
 * A view holder that takes a typeface made off the UI thread.
 */
package widget;

import android.graphics.Typeface;

public interface TypefaceTarget {
    void applyTypeface(Typeface typeface);
}
