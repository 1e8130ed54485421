// Stand-in for Minecraft's SoundManager: looks each sound event up in its namespace's sounds.json
// and prints what it plays and stops instead of making sound. A sound is active for its clip's
// length, read from its Ogg Vorbis file, or until it is stopped.
package net.minecraft.client.sounds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private final Map<String, JsonObject> soundEvents = new HashMap<>();
    private final Map<SoundInstance, Long> playingUntil = new IdentityHashMap<>();

    public void play(SoundInstance sound) {
        Identifier id = sound.getIdentifier();
        JsonObject event = soundEvents.computeIfAbsent(id.namespace(), SoundManager::readSoundsJson).getAsJsonObject(id.path());
        if (event == null) {
            System.out.println("[Sound] WARN Unable to play unknown soundEvent: " + id);
            return;
        }
        String[] clip = event.getAsJsonArray("sounds").get(0).getAsString().split(":", 2);
        playingUntil.put(sound, System.nanoTime() + clipNanos("assets/" + clip[0] + "/sounds/" + clip[1] + ".ogg"));
        System.out.printf("[Sound] play %s pitch %.2f volume %.2f%n", id, sound.getPitch(), sound.getVolume());
    }

    public boolean isActive(SoundInstance sound) {
        Long until = playingUntil.get(sound);
        return until != null && System.nanoTime() < until;
    }

    public void stop(SoundInstance sound) {
        playingUntil.remove(sound);
        System.out.println("[Sound] stop " + sound.getIdentifier());
    }

    private static JsonObject readSoundsJson(String namespace) {
        try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/sounds.json")) {
            if (in == null) return new JsonObject();
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The clip's length: the last Ogg page's granule position (samples) over the Vorbis sample rate. */
    private static long clipNanos(String path) {
        try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return 0;
            byte[] bytes = in.readAllBytes();
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            return buffer.getLong(text.lastIndexOf("OggS") + 6) * 1_000_000_000L / buffer.getInt(text.indexOf("\u0001vorbis") + 12);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
