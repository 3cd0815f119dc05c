import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.sound.midi.Sequencer;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class MusicTest {

  /**
   * Reads a private field of the object's own class; getDeclaredField does not find inherited
   * fields.
   */
  private static Object field(Object owner, String name) throws Exception {

    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  @Test
  public void songLoopsStopsOnPauseGoesOnAndCloses() throws Exception {

    MidiPlayer music = StartTest.start().music;
    MIDletAccess host = MIDletBridge.getMIDletAccess();
    Player song = (Player) field(music, "player");
    // The phone's player plays through Java's sequencer, which needs the speaker to open.
    Sequencer sequencer = (Sequencer) field(song, "sequencer");
    assertEquals(Player.STARTED, song.getState());
    // The song is one bar of 2 s: past its end it plays on from the start.
    Thread.sleep(2500);
    assertTrue(sequencer.isRunning());

    host.pauseApp();
    // A pause leaves the player prefetched, not closed, so the next start resumes it.
    assertEquals(Player.PREFETCHED, song.getState());
    assertFalse(sequencer.isRunning());
    host.startApp();
    assertEquals(Player.STARTED, song.getState());
    assertTrue(sequencer.isRunning());

    // After destroy the player is closed for good.
    host.destroyApp(true);
    assertEquals(Player.CLOSED, song.getState());
    // A later start finds no canvas, so the song is not loaded again.
    host.startApp();
    assertEquals(-1, music.getSongIndex());
  }
}
