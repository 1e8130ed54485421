// Stand-in for Minecraft's Camera: the view's yaw (yRot) and pitch (xRot), set up from the player's
// each frame.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public class Camera {
    private float yRot;
    private float xRot;

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    public void setup(LocalPlayer player) {
        setRotation(player.getYRot(), player.getXRot());
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
