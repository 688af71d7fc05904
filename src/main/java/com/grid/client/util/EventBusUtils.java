/*
 * Lazily holds one shared Guava EventBus; getInstance creates the holder on the first call and
 * returns that same holder after that.
 */
package com.grid.client.util;

import com.google.common.eventbus.EventBus;

public class EventBusUtils {
    private static EventBusUtils mInstance;
    private EventBus eventBus = new EventBus();

    private EventBusUtils(){

    }

    public static EventBusUtils getInstance(){
        if (mInstance==null){
           mInstance= new EventBusUtils();
        }
        return mInstance;
    }

    public EventBus getEventBus(){
        return eventBus;
    }
}
