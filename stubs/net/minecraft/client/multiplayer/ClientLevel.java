// Stand-in for Minecraft's ClientLevel: counts the particles added, by type, instead of drawing them.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.particles.SimpleParticleType;

public class ClientLevel {
    private Map<String, Integer> particleCounts = new TreeMap<>();

    public void addParticle(SimpleParticleType particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particleCounts.merge(particle.name(), 1, Integer::sum);
    }

    /** The counts since the last call. */
    public Map<String, Integer> takeParticleCounts() {
        Map<String, Integer> counts = particleCounts;
        particleCounts = new TreeMap<>();
        return counts;
    }
}
