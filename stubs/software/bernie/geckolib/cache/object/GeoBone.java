// Stand-in for GeckoLib's GeoBone: a named bone with position, rotation, scale, visibility and child bones.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private float posX, posY, posZ;
    private float rotX, rotY, rotZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;
    private boolean hidden;
    private boolean childrenHidden;

    /**
     * This stub adds the new bone to its parent's children, whereas GeckoLib's GeoBone constructor
     * leaves that to the code that bakes the model.
     */
    public GeoBone(@Nullable GeoBone parent, String name) {
        this.name = name;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getName() { return name; }
    public List<GeoBone> getChildBones() { return children; }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setChildrenHidden(hidden);
    }

    public boolean isHidingChildren() { return childrenHidden; }
    public void setChildrenHidden(boolean hide) { this.childrenHidden = hide; }

    public void updatePosition(float x, float y, float z) {
        posX = x;
        posY = y;
        posZ = z;
    }

    public void updateRotation(float x, float y, float z) {
        rotX = x;
        rotY = y;
        rotZ = z;
    }

    public float getPosX() { return posX; }
    public float getPosY() { return posY; }
    public float getPosZ() { return posZ; }
    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScaleZ() { return scaleZ; }

    @Override
    public String toString() { return "GeoBone[" + name + "]"; }
}
