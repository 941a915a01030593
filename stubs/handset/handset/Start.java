package handset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import band.Band;

/**
 * The start: boots the app on the handset stand-in with the band stand-in (stubs/band/band-data.txt)
 * in range, taps the launcher icon and lets the phone run in real time until no new screen has
 * come for a while (at most a minute).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Handset handset = new Handset(Band.load("stubs/band/band-data.txt"));
        handset.launch();
        Object shown = null;
        long quiet = 0;
        for (long t = 0; t < 60000 && quiet < 5000; t += 500) {
            handset.run(500);
            quiet = (handset.top() == shown) ? quiet + 500 : 0;
            shown = handset.top();
        }
        handset.screen(handset.top());
        System.out.println("handset: ended on " + handset.top().getClass().getSimpleName());
    }
}
