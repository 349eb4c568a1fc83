/*
 * Sends both clicks and long clicks to the host fragment's service executor as a ClickTask,
 * flagged true for long clicks. Returning true from onLongClick consumes the press, so no ordinary
 * click follows.
 */
package symevik.ui;

import android.view.View;

public final class ClickHandler implements View.OnClickListener, View.OnLongClickListener {
    public final MainFragment host;

    public ClickHandler(MainFragment mainFragment) {
        this.host = mainFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.host.service.execute(new ClickTask(this, view, false));
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        this.host.service.execute(new ClickTask(this, view, true));
        return true;
    }
}
