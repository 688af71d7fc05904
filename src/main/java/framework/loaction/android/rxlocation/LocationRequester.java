/*
 * Forwards location requests as Observables to the manager returned by
 * RxLocation.currentManager(), which is looked up anew on each call.
 */
package framework.loaction.android.rxlocation;

import rx.Observable;

public class LocationRequester<T> {

    //请求定位
    public Observable<T> requestLocation(){

        return RxLocation.currentManager().requestLocation();
    }
    //获取最后一次的定位信息
    public Observable<T> lastLocation(){

        return  RxLocation.currentManager().getLastLocation();
    }

}
