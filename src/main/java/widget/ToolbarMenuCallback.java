/*
 * Links a toolbar's menu view back to its toolbar.
 */
package widget;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarMenuCallback {
    public final Toolbar toolbar;

    public ToolbarMenuCallback(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
