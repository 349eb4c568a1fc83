/*
 * The main screen: starts and binds SymeVikService, shows its state and the last recording, and
 * sends record button presses to it. A toolbar's overflow button opens the settings menu.
 */
package symevik.ui;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import eu.zenvedor.symevik.R;
import eu.zenvedor.symevik.SettingsActivity;
import eu.zenvedor.symevik.SymeVikService;

import events.Receiver;

import menu.OptionsMenu;
import tasks.Task;
import widget.OverflowMenuPresenter;
import widget.ToolbarMenuCallback;
import widget.TypefaceTarget;

public final class MainFragment extends Fragment implements ServiceConnection, Receiver, TypefaceTarget {
    /**
     * Non-null from onServiceConnected until onStop or a lost connection.
     */
    public SymeVikService service;
    public TextView stateText;
    public TextView lastRecording;
    public OverflowMenuPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        stateText = view.findViewById(R.id.state);
        lastRecording = view.findViewById(R.id.last_recording);
        ClickHandler clickHandler = new ClickHandler(this);
        View record = view.findViewById(R.id.record);
        record.setOnClickListener(clickHandler);
        record.setOnLongClickListener(clickHandler);
        ActionMenuView menuView = new ActionMenuView();
        Toolbar toolbar = new Toolbar();
        toolbar.a = menuView;
        menuView.t = new ToolbarMenuCallback(toolbar);
        // Task kind 3 only carries the menu view as its target.
        OptionsMenu menu = new OptionsMenu(new Task(3, menuView));
        menu.add(getString(R.string.settings), new Intent(getActivity(), SettingsActivity.class));
        presenter = new OverflowMenuPresenter(menu, view.findViewById(R.id.overflow));
        menuView.s = presenter;
        presenter.menuView.setOnClickListener(v -> presenter.open());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(getActivity(), SymeVikService.class);
        // Starting the service as well as binding keeps it running after onStop unbinds;
        // startListening's idle check keeps a repeated start from opening the microphone again.
        getActivity().startForegroundService(intent);
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        if (service != null) {
            // Cleared first so setState stops posting state changes to a stopped fragment.
            service.receiver = null;
            service = null;
        }
        // Balances the bind in onStart.
        getActivity().unbindService(this);
        super.onStop();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((SymeVikService.Local) binder).service;
        // Registering as receiver gets later changes; receive shows the state as it is now, since
        // setState only reports changes.
        service.receiver = this;
        receive(service.state);
        // Task kind 4 builds the typeface on the audio thread and posts it back to the main
        // thread.
        service.execute(new Task(4, this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service object is dropped; the binding itself stays until onStop unbinds.
        service = null;
    }

    @Override
    public void receive(Object event) {
        // event is a state from setState; its 0, 1 or 2 indexes R.array.states, whose order must
        // follow the service's idle, listening, recording.
        stateText.setText(getResources().getStringArray(R.array.states)[(Integer) event]);
    }

    @Override
    public void applyTypeface(Typeface typeface) {
        stateText.setTypeface(typeface);
    }

    public void showRecording(RecordingResult result, float seconds) {
        // Called through ResultDelivery on the UI thread; the text gets the file name, the
        // recorded length and the duration in seconds.
        lastRecording.setText(getString(R.string.last_recording, result.file.getName(), result.length, seconds));
    }
}
