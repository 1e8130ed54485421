// Stand-in for Minecraft's GameRenderer: renderLevel runs once a frame, sets up the camera from the
// player and then the projection; no world is drawn.
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public void renderLevel(float partialTick, long finishTimeNano) {
        mainCamera.setup();
        resetProjectionMatrix(new Matrix4f());
    }

    public void resetProjectionMatrix(Matrix4f projectionMatrix) {
    }
}
