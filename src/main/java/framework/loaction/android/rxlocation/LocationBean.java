/*
 * Mutable latitude and longitude pair with public fields, matching accessors and a clone that
 * copies both values.
 */
package framework.loaction.android.rxlocation;

/**
 * 定位结果（百度坐标）。
 */
public class LocationBean implements Cloneable {

    /** Public as well as through the getters: callers read both forms. */
    public double latitude;
    public double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public LocationBean clone() {
        try {
            // Object.clone copies the fields one by one; with only two doubles the copy is fully
            // independent.
            return (LocationBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
