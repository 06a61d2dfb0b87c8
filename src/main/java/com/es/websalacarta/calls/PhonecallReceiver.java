/*
 * Turns each call broadcast into a call state and runs a small state machine across broadcasts.
 * Ringing starts an incoming call, off-hook from idle starts an outgoing one, and idle either ends
 * the call or reports it as missed. An outgoing-call broadcast only records the dialled number for
 * the off-hook step. The fields are static because each broadcast gets a new receiver object.
 */
package com.es.websalacarta.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns the system's call broadcasts into call callbacks. Every broadcast gets a new receiver
 * object, so the last state, the call's start and its direction are kept in static fields.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {
    /**
     * Starts at idle, so an idle broadcast that comes before any other state is ignored.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The outgoing-call broadcast carries no state extra, so it returns here instead of being
        // read as idle.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A missing or unrecognised state extra falls back to idle.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        }
        // The incoming-number extra is read for every state, but only the ringing case uses it.
        onCallStateChanged(context, state, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }

    protected abstract void onIncomingCallStarted(String number, Date start, Context context);

    protected abstract void onOutgoingCallStarted(String number, Date start, Context context);

    protected abstract void onIncomingCallEnded(String number, Date start, Date end, Context context);

    protected abstract void onOutgoingCallEnded(String number, Date start, Date end, Context context);

    protected abstract void onMissedCall(String number, Date start, Context context, boolean isIncoming);

    private void onCallStateChanged(Context context, int state, String number) {
        // Repeated broadcasts of the same state are dropped, so each callback fires once per
        // change.
        if (lastState == state) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // Ringing marks the call as incoming and takes its number from this broadcast, not
                // from a dialled one.
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallStarted(number, callStartTime, context);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook straight from idle is a call the user dialled; from ringing it is the
                // incoming call being answered, which has already started.
                if (lastState == TelephonyManager.CALL_STATE_IDLE) {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(savedNumber, callStartTime, context);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Idle straight after ringing means the call was never answered. isIncoming is
                // true here, because only the ringing case leaves lastState at ringing.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(savedNumber, callStartTime, context, isIncoming);
                } else if (isIncoming) {
                    onIncomingCallEnded(savedNumber, callStartTime, new Date(), context);
                } else {
                    onOutgoingCallEnded(savedNumber, callStartTime, new Date(), context);
                }
                break;
        }
        // Set after the switch so that each case above still sees the previous state.
        lastState = state;
    }
}
