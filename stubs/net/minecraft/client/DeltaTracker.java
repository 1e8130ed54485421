// Stand-in for Minecraft's DeltaTracker: frame timing handed to HUD elements (the mod reads none).
package net.minecraft.client;

/**
 * No methods here, unlike the game's DeltaTracker.
 */
public interface DeltaTracker {
}
