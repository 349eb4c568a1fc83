/*
 * Runnable that carries out one of several service and UI jobs chosen by kind, using two untyped
 * references whose roles differ per kind. Kind 0 finishes an active recording: it closes the Opus
 * or WAV writer and hands the result to a Task's activity on the UI thread. Kind 1 shows a toast,
 * kind 2 switches the audio preset, kind 3 opens an overflow popup and kind 4 applies a typeface.
 * Any other kind passes ref1 to a Receiver held in ref2.
 */
package symevik.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import eu.zenvedor.symevik.SymeVikService;

import events.Receiver;

import java.io.IOException;
import java.util.Iterator;

import menu.MenuPopup;
import menu.OptionsMenu;
import tasks.Task;
import tasks.TaskSender;
import wav.WavWriter;
import widget.OverflowMenuPresenter;
import widget.OverflowPopup;
import widget.ToolbarMenuCallback;
import widget.TypefaceTarget;

public final class ServiceTask implements Runnable {
    public final int kind;
    public final Object ref1;
    public final Object ref2;

    public ServiceTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.ref1 = obj;
        this.ref2 = obj2;
    }

    /**
     * The boolean is unused, and the arguments are stored in reverse order: obj goes to ref2 and
     * obj2 to ref1.
     */
    public ServiceTask(Object obj, Object obj2, int i, boolean z) {
        this.kind = i;
        this.ref2 = obj;
        this.ref1 = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                SymeVikService.finishPendingWrites((SymeVikService) this.ref1);
                SymeVikService symeVikService = (SymeVikService) this.ref1;
                OpusWriter opusWriter = symeVikService.opusWriter;
                // The Opus writer is checked first; the WAV branch runs only when there is no Opus
                // writer or no output, and if neither applies nothing happens.
                if (opusWriter != null && symeVikService.recordingOutput != null) {
                    // Duration is computed before close as frames past startFrame times 0.02,
                    // clamped at zero, so 1500 written from a start of 500 gives 20.0.
                    float f = Math.max(0, opusWriter.writtenFrames - opusWriter.startFrame) * 0.02f;
                    try {
                        ((SymeVikService) this.ref1).opusWriter.close();
                    } catch (IOException e) {
                        // A close failure is only logged; the recording is still finished and the
                        // fields are still cleared.
                        Log.e("SymeVikService", "CLOSING OPUS ERROR", e);
                    }
                    SymeVikService symeVikService2 = (SymeVikService) this.ref1;
                    // Opus recordings pass 0 as the length here, while the WAV branch passes a
                    // computed length.
                    RecordingResult recordingResult = TaskSender.finishRecording(symeVikService2, symeVikService2.recordingOutput, 0L);
                    Task task = (Task) this.ref2;
                    // With no Task the result is not delivered, but the writer and output are
                    // still cleared below.
                    if (task != null) {
                        ((Activity) task.target).runOnUiThread(new ResultDelivery(task, recordingResult, f));
                    }
                    SymeVikService symeVikService3 = (SymeVikService) this.ref1;
                    symeVikService3.opusWriter = null;
                    symeVikService3.recordingOutput = null;
                } else {
                    WavWriter wavWriter = symeVikService.wavWriter;
                    if (wavWriter != null && symeVikService.recordingOutput != null) {
                        long j = wavWriter.dataLength;
                        try {
                            wavWriter.close();
                        } catch (IOException e2) {
                            Log.e("SymeVikService", "CLOSING WAV ERROR", e2);
                        }
                        SymeVikService symeVikService2 = (SymeVikService) this.ref1;
                        // The length passed is 44 plus the data bytes, so 88200 data bytes gives
                        // 88244.
                        RecordingResult recordingResult = TaskSender.finishRecording(symeVikService2, symeVikService2.recordingOutput, 44L + j);
                        Task task = (Task) this.ref2;
                        if (task != null) {
                            // The byte count divided by bytesPerSecond, so 176400 over 88200 gives
                            // 2.0.
                            float f = (float) j / ((SymeVikService) this.ref1).bytesPerSecond;
                            ((Activity) task.target).runOnUiThread(new ResultDelivery(task, recordingResult, f));
                        }
                        SymeVikService symeVikService3 = (SymeVikService) this.ref1;
                        symeVikService3.wavWriter = null;
                        symeVikService3.recordingOutput = null;
                    }
                }
                return;
            }
            case 1:
                // ref2 holds the message.
                Toast.makeText((SymeVikService) this.ref1, (String) this.ref2, Toast.LENGTH_LONG).show();
                return;
            case 2: {
                SymeVikService service = ((ServiceHolder) this.ref1).activity.service;
                AudioPreset audioPreset2 = (AudioPreset) this.ref2;
                if (audioPreset2 != null) {
                    // In state 2 the preset is left unchanged, but Task 9 is still queued
                    // afterwards.
                    boolean z2 = service.state == 2;
                    if (!z2) {
                        service.getSharedPreferences("eu.zenvedor.symevik", Context.MODE_PRIVATE).edit().putString("audio_preset", audioPreset2.name).commit();
                        // In state 1, listening is stopped before the new settings apply and
                        // restarted after, so it picks them up.
                        boolean z3 = service.state == 1;
                        if (z3) {
                            service.stopListening();
                        }
                        service.audioPreset = audioPreset2;
                        service.sampleRate = audioPreset2.sampleRate();
                        // Twice the sample rate, so a rate of 48000 gives 96000.
                        service.bytesPerSecond = service.sampleRate * 2;
                        if (z3) {
                            service.startListening(null);
                        }
                    }
                }
                ((ServiceHolder) this.ref1).activity.service.execute(new Task(9, this));
                return;
            }
            case 3: {
                OverflowMenuPresenter presenter = (OverflowMenuPresenter) this.ref1;
                OptionsMenu optionsMenu = presenter.menu;
                if (optionsMenu != null) {
                    Task callback = optionsMenu.callback;
                    if (callback != null) {
                        ToolbarMenuCallback toolbarCallback = ((ActionMenuView) callback.target).t;
                        if (toolbarCallback != null) {
                            Toolbar toolbar = toolbarCallback.toolbar;
                            OverflowMenuPresenter toolbarPresenter = toolbar.a.s;
                            MenuPopup popup;
                            if (toolbarPresenter == null || (popup = toolbarPresenter.overflowPopup) == null || !popup.isShowing()) {
                                Iterator iterator = toolbar.G.b.iterator();
                                if (iterator.hasNext()) {
                                    iterator.next().getClass();
                                    throw new ClassCastException();
                                }
                            }
                        }
                    }
                }
                // The popup is shown only while the menu view is attached to a window and the
                // popup has an anchor; a popup that is already showing is just recorded on the
                // presenter.
                View menuView = presenter.menuView;
                if (menuView != null && menuView.getWindowToken() != null) {
                    OverflowPopup overflowPopup = (OverflowPopup) this.ref2;
                    if (!overflowPopup.isShowing()) {
                        if (overflowPopup.anchorView != null) {
                            overflowPopup.show(0, 0, false, false);
                            presenter.overflowPopup = overflowPopup;
                        }
                    } else {
                        presenter.overflowPopup = overflowPopup;
                    }
                }
                // Cleared on every path that reaches here, whether or not a popup was shown.
                presenter.postedOpenTask = null;
                return;
            }
            case 4: {
                // ref2 is a Task whose target is the typeface target; a null target skips the
                // call.
                TypefaceTarget typefaceTarget = (TypefaceTarget) ((Task) this.ref2).target;
                if (typefaceTarget != null) {
                    typefaceTarget.applyTypeface((Typeface) this.ref1);
                }
                return;
            }
            // ref1 is passed as the event to the Receiver held in ref2.
            default:
                ((Receiver) this.ref2).receive(this.ref1);
                return;
        }
    }
}
