// Stand-in for Minecraft's SoundInstance: one playing of a sound event.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getIdentifier();

    float getPitch();

    float getVolume();
}
