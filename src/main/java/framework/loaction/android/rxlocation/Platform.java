/*
 * Integer constants for the location provider type, with a source-retained IntDef annotation that
 * restricts annotated ints to these three values; the private constructor prevents instances.
 */
package framework.loaction.android.rxlocation;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Platform {

    public static final int TYPE_BAIDU = 0;
    public static final int TYPE_AMAP = 1;
    public static final int TYPE_UNKNOWN = 2;

    @IntDef({TYPE_BAIDU, TYPE_AMAP, TYPE_UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private Platform() {
    }


}
