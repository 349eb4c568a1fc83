/*
 * Starts the app in Robolectric, its host here: launches SymeVikActivity with RECORD_AUDIO granted,
 * lets SymeVikService listen to a second of microphone tone, and prints what the main screen shows.
 * Run with: mvn -B -q test -Dtest=Start
 */
package eu.zenvedor.symevik;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        SymeVikService service = Host.service();
        SymeVikActivity activity = Robolectric.setupActivity(SymeVikActivity.class);
        Host.settle(service);
        Host.feed(service, 50);
        System.out.println("Main screen: [" + ((TextView) activity.findViewById(R.id.overflow)).getText() + "] "
                + ((TextView) activity.findViewById(R.id.state)).getText() + " ["
                + ((TextView) activity.findViewById(R.id.record)).getText() + "]");
        System.out.println("Service state " + service.state + ", preset " + service.audioPreset.name
                + ", audio memory " + service.audioMemory.currentChunk.packetCount + " packets");
    }
}
