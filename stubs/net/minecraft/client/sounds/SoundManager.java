// Stand-in for Minecraft's SoundManager: looks each sound event up in its namespace's sounds.json
// and prints what it plays and stops instead of making sound.
package net.minecraft.client.sounds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private final Map<String, Set<String>> soundEvents = new HashMap<>();

    public void play(SoundInstance sound) {
        Identifier id = sound.getIdentifier();
        if (!soundEvents.computeIfAbsent(id.namespace(), SoundManager::readSoundsJson).contains(id.path())) {
            System.out.println("[Sound] WARN Unable to play unknown soundEvent: " + id);
            return;
        }
        System.out.printf("[Sound] play %s pitch %.2f volume %.2f%n", id, sound.getPitch(), sound.getVolume());
    }

    public void stop(SoundInstance sound) {
        System.out.println("[Sound] stop " + sound.getIdentifier());
    }

    private static Set<String> readSoundsJson(String namespace) {
        try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/sounds.json")) {
            if (in == null) return Set.of();
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().keySet();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
