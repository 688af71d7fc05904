/*
 * Contract for a location backend: apply options, emit current or last location, and shut down.
 */
package framework.loaction.android.rxlocation;

import rx.Observable;

/**
 * 定位管理器
 */
interface RxLocationManager<L,C> {

    void setOption(ClientOption clientOption);

    Observable<L> requestLocation();

    Observable<L> getLastLocation();

    void shutDown();
}
