/*
 * Checks AudioPlayerService's audio-focus handling. serviceFor gives the service a new player at a
 * known volume through PlayerConstants.exoPlayer, then creates and starts the service. Transient
 * losses mute and a gain brings back the volume held at start. A permanent loss pauses without
 * touching the volume, and a player silent at start comes back at full volume.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.media.AudioManager;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AudioPlayerServiceTest extends AppHarness {
    SimpleExoPlayer player;

    @After
    public void releasePlayer() {
        // This overrides AppHarness.releasePlayer, so only this version runs after each test and
        // releases the player built in serviceFor.
        player.release();
    }

    AudioPlayerService serviceFor(float volume) {
        player = new SimpleExoPlayer.Builder(app).build();
        player.setVolume(volume);
        // Set before the service starts, since the volume a gain brings back is the one the player
        // had at start.
        PlayerConstants.exoPlayer = player;
        return Robolectric.buildService(AudioPlayerService.class, new Intent(app, AudioPlayerService.class)).create().startCommand(0, 1).get();
    }

    @Test
    public void aTransientFocusLossMutesAndGainRestoresTheVolumeHeldAtStart() {
        AudioPlayerService service = serviceFor(0.4f);
        for (int loss : new int[]{AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}) {
            service.onAudioFocusChange(loss);
            assertEquals(0f, player.getVolume(), 0f);
            service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertEquals(0.4f, player.getVolume(), 0f);
        }
    }

    @Test
    public void aPermanentFocusLossPausesAndKeepsTheVolume() {
        AudioPlayerService service = serviceFor(0.4f);
        player.setPlayWhenReady(true);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.getPlayWhenReady());
        assertEquals(0.4f, player.getVolume(), 0f);
    }

    @Test
    public void aPlayerSilentAtStartRegainsFullVolume() {
        AudioPlayerService service = serviceFor(0f);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Unlike 0.4 in the tests above, a starting volume of 0 is not kept: gain gives 1.
        assertEquals(1f, player.getVolume(), 0f);
    }
}
