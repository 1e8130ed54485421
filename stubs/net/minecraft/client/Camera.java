// Stand-in for Minecraft's Camera: the view's yaw (yRot) and pitch (xRot), set up from the player's
// each frame.
package net.minecraft.client;

public class Camera {
    private float yRot;
    private float xRot;

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    /** The launcher's player never turns: they look straight ahead, yaw 0 and pitch 0. */
    public void setup() {
        setRotation(0, 0);
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
