/*
 * Wraps one MIDI Player loaded from a classpath resource. load creates, realizes and prefetches it
 * with a loop count. play starts it at a volume from volumeLevel only while playing is set, and
 * otherwise closes it. stop releases the player.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
    Player player;
    VolumeControl volumeControl;
    boolean playing;
    int volumeLevel = 2;
    int[] levelTracks;

    public MidiPlayer() {
        this.levelTracks = new int[] {6, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 1, 2, 3, 4, 5, 4};
    }

    public final void load(String path, int loopCount) {
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(loopCount);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void play() {
        if (null != this.player) {
            if (this.playing) {
                try {
                    // The level is scaled by 30, so the default of 2 gives 60.
                    this.volumeControl.setLevel(this.volumeLevel * 30);
                    this.player.start();
                } catch (MediaException mediaException) {
                }
            } else {
                stop();
            }
        }
    }

    public final void stop() {
        if (null != this.player) {
            this.player.close();
            // The references are cleared, so play does nothing until load is called again.
            this.player = null;
            this.volumeControl = null;
        }
    }
}
