// Stand-in for the cn.addapp pickers library (not served by any registry): only the members this app calls.
package cn.addapp.pickers.common;

/**
 * Stand-in for the unserved cn.addapp pickers library: the look of the two lines a WheelListView draws around
 * its selected row (colour, alpha, thickness in px) and whether it shades the rows above and below.
 */
public class LineConfig {

    private int color = 0xFF999999;
    private int alpha = 255;
    private float thick = 2f;
    private boolean shadowVisible = true;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setThick(float thick) {
        this.thick = thick;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getThick() {
        return thick;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }
}
