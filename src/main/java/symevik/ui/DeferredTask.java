/*
 * Deferred step of an audio memory size change, chosen by kind. Kind 0 resizes the service's audio
 * memory directly. Any other kind saves the size to preferences, posts a kind-0 copy to the
 * service handler when the feature is enabled, and then queues Task 8 on the service executor.
 */
package symevik.ui;

import android.content.Context;
import android.content.SharedPreferences;

import tasks.Task;

import eu.zenvedor.symevik.SymeVikService;
import eu.zenvedor.symevik.SettingsActivity;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long value;

    public DeferredTask(Object target, long value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: {
                SymeVikService self = (SymeVikService) target;
                self.audioMemory.setSize(value);
                return;
            }
            default: {
                SettingsActivity host = ((ServiceHolder) target).activity;
                SymeVikService service = host.service;
                SharedPreferences prefs = service.getSharedPreferences("eu.zenvedor.symevik", Context.MODE_PRIVATE);
                // commit writes synchronously, so the stored size is in place before the resize is
                // posted.
                prefs.edit().putLong("audio_memory_size", value).commit();
                if (prefs.getBoolean("audio_memory_enabled", true)) {
                    service.handler.post(new DeferredTask(service, value, 0));
                }
                host.service.execute(new Task(8, this));
                return;
            }
        }
    }
}
