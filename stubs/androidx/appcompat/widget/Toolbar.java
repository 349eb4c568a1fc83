/*
 * Stand-in for appcompat's Toolbar, holding just the fields this app reads: its menu view (a) and
 * its menu host (G), whose provider list (b) is empty. The served appcompat has no such fields.
 */
package androidx.appcompat.widget;

import java.util.concurrent.CopyOnWriteArrayList;

public class Toolbar {
    public ActionMenuView a;
    public final MenuHost G = new MenuHost();

    public static final class MenuHost {
        public final CopyOnWriteArrayList<Object> b = new CopyOnWriteArrayList<>();
    }
}
