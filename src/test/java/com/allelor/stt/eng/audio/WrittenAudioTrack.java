package com.allelor.stt.eng.audio;

import android.media.AudioTrack;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** Robolectric's AudioTrack, which also keeps the 16-bit samples written to it (its own shadow drops them). */
@Implements(AudioTrack.class)
public class WrittenAudioTrack extends ShadowAudioTrack {
  /**
   * Shared by all tracks and all tests; nothing here clears it.
   */
  public static final List<short[]> written = new ArrayList<>();

  @Implementation
  protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
    // Copies only the written range, because the caller may reuse its array after the write.
    written.add(Arrays.copyOfRange(data, offset, offset + size));
    return size;
  }
}
