/*
 * Stand-in for appcompat's ActionMenuView, holding just the two fields this app reads: the
 * callback to its toolbar (t) and its overflow presenter (s). The served appcompat has no such
 * fields.
 */
package androidx.appcompat.widget;

import widget.OverflowMenuPresenter;
import widget.ToolbarMenuCallback;

public class ActionMenuView {
    public ToolbarMenuCallback t;
    public OverflowMenuPresenter s;
}
