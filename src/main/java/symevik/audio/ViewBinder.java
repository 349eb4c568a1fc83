/*
 * One-method callback that receives an Android View to act on.
 */
package symevik.audio;

import android.view.View;

public interface ViewBinder {
    void bind(View view);
}
