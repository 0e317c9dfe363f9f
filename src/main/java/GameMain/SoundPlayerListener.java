package GameMain;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Implementation of the PlayerListener interface for sound playback events.
 * <p>
 * Player status updates are ignored.
 */
public final class SoundPlayerListener implements PlayerListener {
   /**
    * Every event is ignored, whatever the player or event data.
    */
   public final void playerUpdate(Player player, String event, Object eventData) {
   }
}
