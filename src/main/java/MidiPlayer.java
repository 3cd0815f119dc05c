/*
 * Plays one looping MIDI resource through the MIDP media API, holding a single Player and the song
 * index it was built for. play stops and closes any current player, records the new index and
 * builds a realized, prefetched player from bytes read from "/lp" + id + ".mid". The song bytes
 * are read only while songData is null and reused by every later player. startPlayback starts the
 * player, rebuilding it first if needed; stop pauses it and close releases it and resets the index
 * to -1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class MidiPlayer {

  private Player player;

  private byte[] songData;

  private int songIndex;

  private String resourcePrefix;

  private String mimeType;

  private String fileExtension;

  public MidiPlayer() {
    resourcePrefix = "/lp";
    mimeType = "audio/midi";
    fileExtension = ".mid";
    songIndex = -1;
  }

  int getSongIndex() {
    return songIndex;
  }

  void play(int id) {

    // Asking again for the song already held returns early, so a repeated call does not restart
    // playback.
    if (songIndex == id && player != null) {
      return;
    }

    if (player != null) {
      try {
        player.stop();
        player.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    player = null;
    songIndex = id;

    // A negative id leaves player null and the index negative, meaning no song is selected.
    if (id < 0) {
      return;
    }

    try {

      // Load song data once
      if (songData == null) {
        // For example play(1) then play(2) builds the second player from the bytes loaded for song
        // 1.
        songData = readResource(resourcePrefix + id + fileExtension, TTPIMIDlet.instance);
      }

      // Create player
      ByteArrayInputStream in = new ByteArrayInputStream(songData);
      player = Manager.createPlayer(in, mimeType);

      // Set forever loop
      player.setLoopCount(-1);

      // Prepare player
      player.realize();
      // Realizing and prefetching here acquires the player's resources before startPlayback calls
      // start.
      player.prefetch();

      in.close();

      System.gc();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void startPlayback(boolean force) {

    if (!force) {
      return;
    }

    // A player whose creation failed is rebuilt from the recorded index; after close the index is
    // -1, so nothing is built or started.
    if (player == null) {
      play(songIndex);
    }

    if (player != null) {
      try {
        player.start();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  void stop() {
    if (player != null) {
      try {
        player.stop();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  void close() {
    if (player != null) {
      try {
        player.close();
        // The player and index are reset only when close does not throw.
        player = null;
        songIndex = -1;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // Reads a whole resource into memory, or returns null on read error
  static byte[] readResource(String path, MIDlet midlet) {

    // The leading slash makes the path absolute within the application's resources.
    InputStream in = midlet.getClass().getResourceAsStream(path);
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    try {
      while (true) {
        int read = in.read();
        if (read == -1) {
          break;
        }
        out.write(read);
      }
    } catch (IOException e) {
      e.printStackTrace();
      try {
        out.close();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      return null;
    }

    try {
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // The bytes are copied out before the buffer is closed.
    byte[] data = out.toByteArray();

    try {
      out.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return data;
  }
}
