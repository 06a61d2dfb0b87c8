/*
 * Holds playback and list-selection state shared across the app as the Application object, reached
 * by casting the application context. Values sit in plain fields with no synchronization or
 * checks, and the getters and setters only read and write them. The four lists are public, so
 * callers change the same instances directly. CallReceiver reads the title, edited track,
 * position, selected list and player list to save state to files, and it sets the call flag.
 */
package com.es.websalacarta.classes;

import android.app.Application;
import android.app.NotificationManager;

import java.util.ArrayList;

public class GlobalVar extends Application{
    //GLOBAL VARIABLES。＾◡＾
    private String pathSD="";
    private String title="";
    private String Artist="";
    private String Album="";
    private int Track_Length=0;
    /**
     * CallReceiver writes this value as the only line of the file named by title plus .txt.
     */
    private int Edited_track=0;
    private boolean onPause=false;
    private boolean changeSeek=false;
    private boolean changeSing=false;
    /**
     * CallReceiver writes this before the semicolon in index.txt.
     */
    private int pos_Pista_actual=0;
    /**
     * Null until setmNotificationM is called, so the getter returns null before that.
     */
    private NotificationManager mNotificationM=null;
    private int selectDirectPos=0;
    private boolean ChangePosDirect=false;
    /**
     * CallReceiver sets this to true when a call interrupts playback; none of this shown code sets
     * it back to false.
     */
    private boolean callIncoming=false;

    /**
     * CallReceiver writes this after the semicolon in index.txt, next to pos_Pista_actual.
     */
    private String ActualSelectList="";
    private String idListBrowser="";

    /**
     * Public and created once, so every holder of this Application shares the same list objects;
     * nothing here synchronizes them.
     */
    public ArrayList<String> arr_elem_delete=new ArrayList<String>();
    public ArrayList<String> arr_sel_ids_list=new ArrayList<String>();
    public ArrayList<String> arr_sel_files_list=new ArrayList<String>();
    /**
     * CallReceiver writes index.txt only when this list is not empty.
     */
    public ArrayList<String> reproductor_list=new ArrayList<String>();

    public String adMobCode="ca-app-pub-0000000000000000/0000000000";

    /*GETTER／SETTER ；^_^*/
    public String getpathSD()
    {
        return pathSD;
    }

    public void setpathSD(String pathSD)
    {
        this.pathSD=pathSD;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title=title;
    }

    public String getArtist()
    {
        return Artist;
    }

    public void setArtist(String Artist)
    {
        this.Artist=Artist;
    }

    public String getAlbum()
    {
        return Album;
    }

    public void setAlbum(String Album)
    {
        this.Album=Album;
    }

    public int getTrack_Length()
    {
        return Track_Length;
    }

    public void setTrack_Length(int Track_Length)
    {
        this.Track_Length=Track_Length;
    }

    public int getEdited_track()
    {
        return Edited_track;
    }

    public void setEdited_track(int Edited_track)
    {
        this.Edited_track=Edited_track;
    }
    public boolean getonPause()
    {
        return onPause;
    }

    public void setonPause(boolean onPause)
    {
        this.onPause=onPause;
    }
    public boolean getchangeSeek(){return changeSeek;};

    public void setchangeSeek(boolean changeSeek)
    {this.changeSeek=changeSeek;};

    public boolean getchangeSing(){return changeSing;};

    public void setchangeSing(boolean changeSing)
    {this.changeSing=changeSing;};

    public int getpos_Pista_actual()
    {return pos_Pista_actual;};

    public void setpos_Pista_actual(int pos_Pista_actual)
    {this.pos_Pista_actual=pos_Pista_actual;};

    public NotificationManager getmNotificationM()
    {return mNotificationM; };

    public void setmNotificationM(NotificationManager mNotificationM)
    {this.mNotificationM=mNotificationM; }

    public int getselectDirectPos()
    {return selectDirectPos;};

    public void setselectDirectPos(int selectDirectPos)
    {this.selectDirectPos=selectDirectPos;};

    public boolean getChangePosDirect()
    {return ChangePosDirect;}

    public void setChangePosDirect(boolean ChangePosDirect)
    {this.ChangePosDirect=ChangePosDirect;}

    public boolean getCallIncoming()
    {return callIncoming;}

    public void setCallIncoming(boolean callIncoming)
    {this.callIncoming=callIncoming;}

    public String getActualSelectList()
    {return ActualSelectList;};

    public void setActualSelectList(String ActualSelectList)
    {this.ActualSelectList=ActualSelectList;};

    public String getIdListBrowser()
    {return idListBrowser;};

    public void setIdListBrowser(String idListBrowser)
    {this.idListBrowser=idListBrowser;};
}
