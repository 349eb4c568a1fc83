/*
 * A popup list shown at an anchor view.
 */
package menu;

import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;

public class MenuPopup extends ListPopupWindow {
    public View anchorView;

    public MenuPopup(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        setAnchorView(anchorView);
    }

    /** Shows the popup at the anchor, moved by x and y when useOffsets is set. */
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        if (useOffsets) {
            setHorizontalOffset(x);
            setVerticalOffset(y);
        }
        show();
    }
}
