package com.calnevo.persona5combat.expansion;

import com.calnevo.persona5combat.client.ClientState;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Plays the server's battle track locked to the server clock. {@link #getStream} reads the stream
 * forward to the position {@code MusicCatalog.phaseMillis} gives for the current server time, so
 * the track starts in phase with the server.
 */
public final class BattleMusic {
    /** The sound source we currently own, or null when nothing of ours is playing. */
    private static Track playing;
    /** Server-authoritative state received over S2C; the audio always follows this. */
    private static MusicNetwork.State desired;

    private static volatile long clockOffset;
    private static long bestRtt = Long.MAX_VALUE;
    private static long lastProbe;
    private static boolean clockReady;
    private static boolean wasPaused;

    /** Wall-clock anchor, advanced by the monotonic nano clock. */
    private static volatile long monotonicEpochNanos = System.nanoTime();
    private static volatile long monotonicEpochMillis = System.currentTimeMillis();
    public static long clientNow() {
        // Built from nanoTime so that changes to the system wall clock after startup do not move
        // this value.
        return monotonicEpochMillis + (System.nanoTime() - monotonicEpochNanos) / 1_000_000L;
    }

    public static long serverNow() { return clientNow() + clockOffset; }

    /** Latest audio state from the server. Until the clock answers, one-way delay is unknown, so we
     *  assume no delay; the first clock reply replaces that estimate. */
    public static void receive(MusicNetwork.State state) {
        desired = state.track().isEmpty() ? null : state;
        // Without a clock reply yet, the server's timestamp stands in as if it had arrived with no
        // delay.
        if (!clockReady) clockOffset = state.serverMillis() - clientNow();
    }

    /** Clock reply: offset = server time + half the round trip - now, taken only from samples whose
     *  round trip is within 15ms of the best one seen. */
    public static void clock(MusicNetwork.Clock reply) {
        long now = clientNow();
        // Clamped at zero in case the local clock reads earlier than the stamp that was sent.
        long rtt = Math.max(0, now - reply.clientSent());
        // Ignore replies with a round trip over 10s.
        if (rtt > 10_000) return;
        // Samples up to 15ms slower than the best round trip are still used, so the offset keeps
        // tracking drift; assuming a symmetric path, half the round trip is added.
        if (!clockReady || rtt <= bestRtt + 15) {
            bestRtt = Math.min(bestRtt, rtt);
            clockOffset = reply.serverMillis() + rtt / 2 - now;
            clockReady = true;
        }
    }

    /** Called every client tick: start, stop or swap tracks. */
    public static void update() {
        Minecraft mc = Minecraft.getInstance();
        long now = clientNow();
        // Re-measure our clock offset to the server every 10s (every 250ms until first sync).
        if (mc.level != null && mc.getConnection() != null && now - lastProbe > (clockReady ? 10_000 : 250)) {
            lastProbe = now;
            PacketDistributor.sendToServer(new MusicNetwork.Clock(now, 0L));
        }
        if (mc.isPaused()) { wasPaused = true; return; }
        // Sound stops during a pause, so on resume the track is stopped and cleared; the start
        // branch below then reopens it, and getStream seeks again to the server's current phase.
        if (wasPaused) { // restart the track after unpausing
            if (playing != null) mc.getSoundManager().stop(playing);
            playing = null;
            wasPaused = false;
        }

        MusicNetwork.State state = desired;
        boolean battle = mc.level != null && ClientState.inBattle();
        // Which track should play right now: the server's battle choice while fighting, the first
        // menu track on a screen with no level loaded, otherwise nothing.
        String id = battle && state != null ? state.track()
                : mc.level == null && mc.screen != null
                        ? MusicCatalog.group("menu").get(0).id() : "";
        // Music must be enabled in the client settings.
        boolean active = PresentationClient.MUSIC.get() && !id.isEmpty();
        // Menu tracks use epoch 0, which tells getStream to start from the beginning.
        long epoch = battle && state != null ? state.epochMillis() : 0L;

        // Start (or restart, when the track or epoch changes); in battle only once the server clock
        // has reached the epoch, since the start position is computed from it.
        if (active && (!battle || serverNow() >= epoch)
                && (playing == null || !playing.id.equals(id) || playing.epoch != epoch || playing.isStopped())) {
            if (playing != null) mc.getSoundManager().stop(playing);
            // Silence vanilla music while ours plays.
            mc.getMusicManager().stopPlaying();
            playing = new Track(id, epoch);
            mc.getSoundManager().play(playing);
        }

        if (playing != null) {
            // Nothing is stopped here; tick fades the volume down and stops the sound once it
            // reaches zero.
            playing.fading = !active || (battle && state == null); // track cleared or gated off
        }
    }

    public static void stop() {
        if (playing != null) Minecraft.getInstance().getSoundManager().stop(playing);
        playing = null;
        desired = null;
        // Resets the sync, so the next connection probes every 250ms again and starts from a new
        // best round trip.
        clockReady = false;
        clockOffset = 0L;
        bestRtt = Long.MAX_VALUE;
        lastProbe = 0L;
        wasPaused = false;
    }

    /**
     * One streaming, looping music source with its own volume envelope. {@link #getStream} decides
     * the start position; {@link #tick} only moves {@code volume}.
     */
    private static final class Track extends AbstractTickableSoundInstance {
        final String id;
        final long epoch;
        boolean fading;
        float gain;

        Track(String id, long epoch) {
            super(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("persona5combat", id)),
                    SoundSource.MUSIC, RandomSource.create());
            this.id = id;
            this.epoch = epoch;
            looping = true;
            delay = 0;
            relative = true; // stereo music, not a 3D point source
            attenuation = SoundInstance.Attenuation.NONE;
            // Starts just above zero, and canStartSilent lets it start at that level; tick then
            // raises it.
            volume = 0.001f;
        }

        /** Open the stream, then read forward to the current phase of the track; play() then starts there. */
        @Override
        public CompletableFuture<AudioStream> getStream(SoundBufferLibrary library, Sound sound, boolean looping) {
            return library.getStream(sound.getPath(), true).thenApplyAsync(stream -> {
                if (epoch == 0) return stream; // menu/loose track: start at byte 0
                try {
                    // Read forward to the current phase, re-measuring it up to 8 times since time
                    // passes while reading.
                    long consumed = 0;
                    double bytesPerMs = stream.getFormat().getFrameRate()
                            * stream.getFormat().getFrameSize() / 1000.0;
                    for (int pass = 0; pass < 8; pass++) {
                        long phase = MusicCatalog.phaseMillis(id, serverNow(), epoch);
                        long target = (long) (phase * bytesPerMs);
                        // Rounded down to a whole frame, so playback never starts partway through
                        // a sample.
                        target -= target % stream.getFormat().getFrameSize();
                        // Already past the target or within 15ms of it: start here.
                        if (target < consumed || target - consumed < bytesPerMs * 15) break;
                        while (consumed < target) {
                            ByteBuffer chunk = stream.read((int) Math.min(65536, target - consumed));
                            // Stops at the end of the stream, so a phase past the end of the data
                            // cannot loop forever.
                            if (chunk == null || !chunk.hasRemaining()) break;
                            consumed += chunk.remaining();
                        }
                    }
                    return stream;
                } catch (IOException e) {
                    // The stream is closed on failure so it does not leak, and the error is passed
                    // on through the future.
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                    throw new CompletionException(e);
                }
            }, Util.backgroundExecutor());
        }

        @Override
        public void tick() {
            // Fade in over 25 ticks, out over about 17.
            gain = Math.max(0f, Math.min(1f, gain + (fading ? -0.06f : 0.04f)));
            volume = (float) (gain * PresentationClient.MUSIC_VOLUME.get());
            if (fading && gain <= 0f) stop();
        }

        @Override
        public boolean canStartSilent() {
            return true; // allow starting while the fade-in volume is still near zero
        }
    }

    private BattleMusic() {
    }
}
