/*
 * Exposes Camera's setRotation so the renderer mixin can add shake offsets to the camera's yaw and
 * pitch.
 */
package com.garlalix.earthquake.mixin;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public interface CameraAccessor {
    /**
     * Yaw comes first, then pitch.
     */
    @Invoker("setRotation")
    void invokeSetRotation(float yRot, float xRot);
}
