package com.altabex.lte_sms.Params;

import android.content.Context;

import java.util.Queue;

/**
 * A session's work: the CPE index its values are stored under, the queue of states, whether to
 * monitor afterwards, and the page that asked.
 */
public class Request {
    private int deviceIndex;
    private Queue<FSMStates> states;
    private boolean monitor;
    private Context callerContext;

    public Request(int deviceIndex, Queue<FSMStates> states, boolean monitor, Context callerContext) {
        this.deviceIndex = deviceIndex;
        this.states = states;
        this.monitor = monitor;
        this.callerContext = callerContext;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public Queue<FSMStates> getStates() {
        return states;
    }

    public boolean doMonitor() {
        return monitor;
    }

    public Context getCallerContext() {
        return callerContext;
    }
}
