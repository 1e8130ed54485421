// Stand-in for Minecraft's Camera: the view's yaw (yRot) and pitch (xRot).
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

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
