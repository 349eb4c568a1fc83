/*
 * The settings screen's connection to SymeVikService.
 */
package symevik.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import eu.zenvedor.symevik.SettingsActivity;
import eu.zenvedor.symevik.SymeVikService;

public final class ServiceHolder implements ServiceConnection {
    public final SettingsActivity activity;

    public ServiceHolder(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The service field is set first because showSettings reads service.audioPreset.
        activity.service = ((SymeVikService.Local) binder).service;
        // Fills the buttons' texts once the service is reachable; connection callbacks run on the
        // main thread, as showSettings needs.
        activity.showSettings();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the reference is dropped; the binding stays until SettingsActivity.onDestroy
        // unbinds.
        activity.service = null;
    }
}
