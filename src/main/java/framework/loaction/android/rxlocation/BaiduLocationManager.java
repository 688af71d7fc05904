/*
 * RxJava 1 location source backed by the Baidu location client. Each subscription to
 * requestLocation builds its own client from the current option, registers a listener that
 * forwards every report, and records the client in mClients; unsubscription stops and removes it,
 * and shutDown stops all recorded clients at once. setOption swaps the option used by later
 * subscriptions only.
 */
package framework.loaction.android.rxlocation;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * 百度定位的 RxLocationManager：每个订阅启动一个 LocationClient，取消订阅时停止它。
 */
class BaiduLocationManager implements RxLocationManager<BDLocation, LocationClientOption> {

    private final Context mContext;
    /**
     * Read when a subscription starts, so a new option affects only clients created after it is
     * set.
     */
    private LocationClientOption mOption;
    /** Clients of live subscriptions; touched on the main thread only. */
    private final List<LocationClient> mClients = new ArrayList<>();

    BaiduLocationManager(Context context) {
        mContext = context;
        mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("bd09ll");
        mOption.setOpenGps(true);
        mOption.setIsNeedAddress(true);
    }

    @Override
    public void setOption(ClientOption clientOption) {
        // Replaces the whole option; none of the constructor's defaults carry over.
        mOption = clientOption.getBaiduOption();
    }

    /**
     * Emits every location the client reports, failures included (their coordinates are 0), until
     * unsubscribed. The client is created, started and stopped on the main thread.
     */
    @Override
    public Observable<BDLocation> requestLocation() {
        return Observable.create(new Observable.OnSubscribe<BDLocation>() {
            @Override
            public void call(final Subscriber<? super BDLocation> subscriber) {
                // One client per subscriber, so two subscribers run two independent clients with
                // their own listeners.
                final LocationClient client = new LocationClient(mContext);
                client.setLocOption(mOption);
                final BDLocationListener listener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // Drops reports that arrive after unsubscription but before the stop takes
                        // effect.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(location);
                        }
                    }
                };
                client.registerLocationListener(listener);
                // The teardown runs on the main thread because of unsubscribeOn, which keeps
                // mClients changes on that thread.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        client.unRegisterLocationListener(listener);
                        client.stop();
                        mClients.remove(client);
                    }
                }));
                // Recorded before start, so shutDown can reach this client once it is running.
                mClients.add(client);
                client.start();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the client's last known location, if any, and completes.
     */
    @Override
    public Observable<BDLocation> getLastLocation() {
        return Observable.create(new Observable.OnSubscribe<BDLocation>() {
            @Override
            public void call(Subscriber<? super BDLocation> subscriber) {
                // A fresh client is built only to read the last known location; it is never
                // started.
                BDLocation location = new LocationClient(mContext).getLastKnownLocation();
                // Without a stored location the observable just completes with no item.
                if (location != null) {
                    subscriber.onNext(location);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stops every running client; their subscriptions receive nothing more.
     */
    @Override
    public void shutDown() {
        // Iterates over a copy and then clears the list; subscribers stay subscribed but get no
        // more items and no onCompleted.
        for (LocationClient client : new ArrayList<>(mClients)) {
            client.stop();
        }
        // A later unsubscribe still runs its teardown, calling stop again and a remove that now
        // finds nothing.
        mClients.clear();
    }
}
