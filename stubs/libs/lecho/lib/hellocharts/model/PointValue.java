// Stand-in for hellocharts' PointValue as the app uses it (the served hellocharts-library 1.5.8 has no per-point
// label and point colours); it replaces that class, which the build leaves out when it unpacks the library.
package lecho.lib.hellocharts.model;

import java.util.Arrays;

/**
 * Animates a point: set fixes position and origin, setTarget stores the offset to a target, update
 * moves along that offset by scale and finish lands on it; label and point colours are carried by
 * the copy constructor but left out of equals and hashCode.
 */
public class PointValue {

    private float x;
    private float y;
    private float originX;
    private float originY;
    private float diffX;
    private float diffY;
    private char[] label;
    private int labelColor;
    private int pointColor;

    public PointValue() {
        set(0, 0);
    }

    public PointValue(float x, float y) {
        set(x, y);
    }

    public PointValue(PointValue pointValue) {
        set(pointValue.x, pointValue.y);
        label = pointValue.label;
        labelColor = pointValue.labelColor;
        pointColor = pointValue.pointColor;
    }

    /** Moves the point from its origin towards its target by the animation's scale (0 to 1). */
    public void update(float scale) {
        x = originX + diffX * scale;
        y = originY + diffY * scale;
    }

    public void finish() {
        set(originX + diffX, originY + diffY);
    }

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        originX = x;
        originY = y;
        diffX = 0;
        diffY = 0;
        return this;
    }

    public PointValue setTarget(float targetX, float targetY) {
        set(x, y);
        diffX = targetX - originX;
        diffY = targetY - originY;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public char[] getLabel() {
        return label;
    }

    public PointValue setLabel(String label) {
        this.label = label.toCharArray();
        return this;
    }

    public char[] getLabelAsChars() {
        return label;
    }

    public PointValue setLabel(char[] label) {
        this.label = label;
        return this;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public PointValue setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public int getPointColor() {
        return pointColor;
    }

    public PointValue setPointColor(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    @Override
    public String toString() {
        return "PointValue [x=" + x + ", y=" + y + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PointValue)) return false;
        PointValue that = (PointValue) o;
        return x == that.x && y == that.y && originX == that.originX && originY == that.originY
                && diffX == that.diffX && diffY == that.diffY && Arrays.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(new float[]{x, y, originX, originY, diffX, diffY}) + Arrays.hashCode(label);
    }
}
