/*
 * Pauses playback when a phone call comes in and saves where playback was. When an incoming call
 * starts and ServicePlayMusic is running, it flags the call in the shared GlobalVar, stops the
 * service, and uses ReadWriteFile to store the edited-track value in a file named after the
 * current title. If a play list is loaded, it also stores the track position and list id in
 * index.txt. The other call events do nothing.
 */
package com.es.websalacarta.calls;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.ReadWriteFile;
import com.es.websalacarta.services.ServicePlayMusic;

import java.util.Date;

public class CallReceiver extends PhonecallReceiver {
    GlobalVar global;

    @Override
    protected void onIncomingCallStarted(String number, Date start ,Context context) {
        // The application context must be the GlobalVar instance, otherwise this cast throws
        // ClassCastException.
        global= (GlobalVar)context.getApplicationContext();

        if(isMyServiceRunning(context)) {
            // Marcamos la llamada entrante, paramos el reproductor y guardamos la pista y la posicion actuales
            global.setCallIncoming(true);
            context.stopService(new Intent(context, ServicePlayMusic.class));

            ReadWriteFile write=new ReadWriteFile(context);
            String[] guard={String.valueOf(global.getEdited_track())};
            // WriteList truncates the file, so it holds only this one value.
            write.WriteList(guard, global.getTitle() + ".txt");

            if(global.reproductor_list.size()!=0){
                String idPos=global.getActualSelectList();
                String[] guard_Index={global.getpos_Pista_actual()+";"+idPos};
                write.WriteList(guard_Index, "index.txt");
            }
        }
    }

    @Override
    protected void onOutgoingCallStarted(String number, Date start, Context context) {
    }

    @Override
    protected void onIncomingCallEnded(String number, Date start, Date end, Context context) {
    }

    @Override
    protected void onOutgoingCallEnded(String number, Date start, Date end, Context context) {
    }

    @Override
    protected void onMissedCall(String number, Date start, Context context, boolean isIncoming) {
    }

    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        //Si el servicio que verificamos esta corriendo retornamos verdadero
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (ServicePlayMusic.class.getName().equals(service.service.getClassName())) return true;

        return false;
    }
}
