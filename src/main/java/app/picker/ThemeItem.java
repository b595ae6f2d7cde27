/*
 * Holds a theme's id, its screenshot drawable and whether it counts as VIP.
 */
package app.picker;

public class ThemeItem {

    public int id;
    public int imageRes;
    public boolean vip;

    public ThemeItem(int id, int imageRes, boolean vip) {
        this.id = id;
        this.imageRes = imageRes;
        this.vip = vip;
    }
}
