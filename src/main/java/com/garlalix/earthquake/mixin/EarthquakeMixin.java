package com.garlalix.earthquake.mixin;

import com.garlalix.earthquake.EarthquakeModClient;
import com.garlalix.earthquake.EarthquakeState;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public class EarthquakeMixin {
    @Shadow @Final Minecraft minecraft;

    /**
     * Shake offsets added to the camera last frame; the renderer sets the camera up anew each frame.
     */
    private float lastShakeY = 0;
    private float lastShakeZ = 0;

    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/GameRenderer;resetProjectionMatrix(Lorg/joml/Matrix4f;)V"))
    private void earthquake$applyCameraShake(float partialTick, long finishTimeNano, CallbackInfo ci) {
        if (EarthquakeModClient.screenShake == null) return;
        EarthquakeState state = EarthquakeState.getClientState();
        if (state == null || !state.isActive()) {
            lastShakeY = 0;
            lastShakeZ = 0;
            return;
        }

        Camera camera = minecraft.gameRenderer.mainCamera();
        if (camera == null) return;

        // Shake Y goes to pitch and shake Z to yaw; e.g. a shake Z of 3.5 adds 3.5 degrees.
        float newShakeY = EarthquakeModClient.screenShake.getShakeY(partialTick);
        float newShakeZ = EarthquakeModClient.screenShake.getShakeZ(partialTick);

        // The camera was set up from the player this frame, so the whole shake is added
        ((CameraAccessor) camera).invokeSetRotation(
                camera.yRot() + newShakeZ,
                camera.xRot() + newShakeY
        );

        lastShakeY = newShakeY;
        lastShakeZ = newShakeZ;
    }
}
