package framework.loaction.android.rxlocation;

import com.baidu.location.LocationClientOption;

/**
 * Holds the Baidu LocationClientOption passed in at construction and returns that same reference,
 * with no setter to replace it.
 */
public class ClientOption {

    private LocationClientOption mBaiduOption;

    public ClientOption(LocationClientOption mBaiduOption) {
        this.mBaiduOption = mBaiduOption;
    }

    public LocationClientOption getBaiduOption() {
        return mBaiduOption;
    }

}
