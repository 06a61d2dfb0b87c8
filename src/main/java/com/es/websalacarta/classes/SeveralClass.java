package com.es.websalacarta.classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.MediaMetadataRetriever;
import android.widget.Toast;

import com.es.websalacarta.dababase.SQLiteOperator;
import com.es.websalacarta.easysoundplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * File-system and "DBSingers" playlist helpers. Every database method opens its own helper and
 * closes the database before returning.
 */
public class SeveralClass {
    Context context;

    public SeveralClass(Context con)
    {
        context=con;
    }
    //Función para presentar todas las carpetas almacenadas en la ruta indicada
    //function to display all folders stored at the given route
    public String presenta_folders(String Path){
        File f ;
        String result="";
        try{
            f = new File(Path);
        // Obtenemos todos los elementos de la ruta y los almacenamos en un vector
        //We get all the elements of the route and the store in a vector
            File[] list = f.listFiles();

            // Definimos las extensiones a buscar
            //We define the extensions to search for
            String[] extensions = { ".mp3", ".MP3", ".wav", ".WAV", ".ogg", ".OGG" };

            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    result += list[i].getName() + "|";
                    // Verificamos si la extension del elemento esta contenida en el vector
                    // we check if the extension of the element is contained in the vector
                    String type = "dir";
                    for (int x = 0; x < extensions.length; ++x) {
                     if (list[i].toString().indexOf(extensions[x]) != -1) {
                        type = "file";
                        break;
                    }
                  }
                    result += type + "@@@";
               }
            }
        }catch (Exception e)
        {
            Toast.makeText(context, "Error presenta_folders: "+ e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Returns [name, artist, album, duration] for the first entry that has a saved "<name>.txt" in
     * app storage, which is the file CallReceiver writes. An empty list means none has one.
     * Entries follow listFiles order, which is not sorted.
     */
    public ArrayList<String> existsAnyFile(String path)
    {
        File f;
        ArrayList<String> result = new ArrayList<String>();
        try{
            f = new File(path);
            File[] list = f.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    //we check if there is a saved ".txt" file for this track in the app storage
                    File fileLog = context.getFileStreamPath(list[i].getName()+".txt");
                    if(fileLog.exists()){
                        // Creamos un objeto donde obtener los metadatos
                        // we create an object for to get metadata
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        // Establecemos que el origen de medios sea el elemento seleccionado
                        //we set that the source media by selected item
                        mmr.setDataSource(path+"/"+list[i].getName());
                        // Obtenemos el nombre
                        // we get the name
                        result.add(list[i].getName());
                        // Obtenemos el nombre del cantante
                        // we get the singer
                        String cantante = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        result.add(cantante);
                        // Obtenemos el nombre del album
                        // we get the name of album
                        String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                        result.add(album);
                        // Obtenemos la duracion de la canción
                        // we get the duration of track
                        String duracion = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        result.add(duracion);
                        // The early return stops at the first match, so later saved tracks are
                        // never reported.
                        mmr.release();
                        return result;
                    }

                }
            }
        }catch (Exception e)
        {
            Toast.makeText(context, "Error presenta_folders: "+ e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    //GET INFO NEXT FILE FROM FOLDER SELECTED
    public ArrayList<String> nextFile(String actualpath,String actual_file)
    {
        File f ;
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> actual = new ArrayList<String>();

        try{
            f = new File(actualpath);
            File[] list = f.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; ++i)
                {
                        actual.add(list[i].getName());
                }
            }
            int idx=actual.indexOf(actual_file);
            if(idx>=0){
                // The last entry gives an empty result; there is no wrap to the first.
                if(idx+1!=actual.size()){
                    String next_file = actual.get(idx + 1);
                    // Creamos un objeto donde obtener los metadatos
                    // we create an object for to get metadata
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    // Establecemos que el origen de medios sea el elemento seleccionado
                    //we set that the source media by selected item
                    try{ mmr.setDataSource(actualpath + "/" + next_file); }
                    catch(RuntimeException e){ mmr.release(); throw e; }
                    // Obtenemos el nombre
                    // we get the name
                    result.add(next_file);
                    // Obtenemos el nombre del cantante
                    // we get the singer
                    String cantante = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    result.add(cantante);
                    // Obtenemos el nombre del album
                    // we get the name of album
                    String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    result.add(album);
                    // Obtenemos la duracion de la canción
                    // we get the duration of track
                    String duracion = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    result.add(duracion);
                    mmr.release();
                }
            }
        }catch (Exception e)
        {
            Toast.makeText(context, "Error presenta_folders: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    //GET INFO PAST FILE FROM FOLDER SELECTED
    public ArrayList<String> pastFile(String actualpath,String actual_file)
    {
        File f ;
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> actual = new ArrayList<String>();

        try{
            f = new File(actualpath);
            File[] list = f.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                        actual.add(list[i].getName());
                }
            }
            int idx=actual.indexOf(actual_file);
            if(idx>0){
                String previous_file = actual.get(idx-1);
                // Creamos un objeto donde obtener los metadatos
                // we create an object for to get metadata
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // Establecemos que el origen de medios sea el elemento seleccionado
                //we set that the source media by selected item
                try{ mmr.setDataSource(actualpath+"/"+previous_file); }
                catch(RuntimeException e){ mmr.release(); throw e; }
                // Obtenemos el nombre
                // we get the name
                result.add(previous_file);
                // Obtenemos el nombre del cantante
                // we get the singer
                String cantante = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                result.add(cantante);
                // Obtenemos el nombre del album
                // we get the name of album
                String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                result.add(album);
                // Obtenemos la duracion de la canción
                // we get the duration of track
                String duracion = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                result.add(duracion);
                mmr.release();
            }
        }catch (Exception e)
        {
            Toast.makeText(context, "Error presenta_folders: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    //EXTRACT MUSIC IDS POSSESS ON  PLAYLIST DATABASE
    public ArrayList<String> getDataList_music(){
        ArrayList<String> result = new ArrayList<String>();

        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try{
            String query = "SELECT * FROM Music_List_title ORDER BY id DESC";
            Cursor c = db.rawQuery(query, null);

            while(c.moveToNext()){
                result.add(c.getString(c.getColumnIndex("id")) + "|" + c.getString(c.getColumnIndex("titulo"))+"|"+ getCountFiles(c.getString(c.getColumnIndex("id")), new SQLiteOperator(context, "DBSingers", null, 1)));
            }
            c.close();
        }catch (SQLiteException sq)
        {
            Toast.makeText(context,sq.toString(),Toast.LENGTH_LONG).show();
        }
        db.close();
        return result;
    }

    //EXTRACT COUNT MUSIC ON FOLDER ID ON DATABASE
    public String getCountFiles(String id,SQLiteOperator usdbh){
        int result=0;
        SQLiteDatabase db = usdbh.getWritableDatabase();

        try{
            String query = "SELECT * FROM " + "Music_List_files" + " WHERE idtitle" + " = ?";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(id)});

            while(c.moveToNext()){
                result++;
            }
            c.close();
        }catch (SQLiteException sq)
        {
            Toast.makeText(context,sq.toString(),Toast.LENGTH_LONG).show();
        }
        db.close();
        return String.valueOf(result);
    }

    //WRITE MUSIC LIST IN DATABASE TITLE
    public String setDataList_music(String nombre){
        String resultado = "";
        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try{
            String query = "INSERT INTO Music_List_title (" +
                    "titulo) VALUES (?)";
            db.execSQL(query, new Object[]{String.valueOf(nombre)});
            resultado = "true";
        }catch (SQLiteException sq)//we see that the exception is SQLite
        {
            resultado = "Error: " + sq.toString();
        }

        db.close();
        return resultado;
    }

    //DELETE ALL ITEMS FOLDER AND TRACK FROM FOLDER ID ON DATABASE
    public String deleteSelectedElements(ArrayList<String> elemSel){
        String resultado = "";
        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try{
            for (int i = 0; i < elemSel.size(); i++) {

                try {

                    String query = "DELETE FROM Music_List_title WHERE id=?";
                    db.execSQL(query, new Object[]{String.valueOf(elemSel.get(i))});
                    String query2 = "DELETE FROM Music_List_files WHERE idtitle=?";
                    db.execSQL(query2, new Object[]{String.valueOf(elemSel.get(i))});
                } catch (Exception e) {
                    resultado = "Error: " + e.toString();
                    break;
                }

            }
            if(elemSel.size()!=0){
                if(resultado.equals("")) resultado = "true";
            }else{
                resultado = "Error: " + context.getString(R.string.noresult);
            }
        }catch (SQLiteException sq)//we see that the exception is SQLite
        {
            resultado = "Error: " + sq.toString();
        }

        db.close();
        return resultado;
    }

    //WRITE ALL SELECTED SONGS INTO THE LIST ON DATABASE
    public String insertAllSelectedSongs(String PathDefault,ArrayList<String> arr_list){
        String resultado = "";
        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try{
            for (int i = 0; i < arr_list.size(); i++) {
                try {

                    String[] result_arr=arr_list.get(i).split("\\###");
                    // Apostrophes are stored as backticks; the read paths turn them back. As a
                    // result, a name that really contains a backtick comes back with an
                    // apostrophe.
                    String name=result_arr[1].replaceAll("'","`");
                    String FilewithPath=PathDefault+"/"+name;

                    String query2 = "INSERT INTO Music_List_files (file"+
                            ", idtitle) VALUES (?,?)";
                    db.execSQL(query2, new Object[]{FilewithPath, result_arr[0]});
                } catch (Exception e) {
                    resultado = "Error: " + e.toString();
                    break;
                }

            }
            if(arr_list.size()!=0){
                if(resultado.equals("")) resultado = "true";
            }else{
                resultado = "Error: " + context.getString(R.string.noresult);
            }
        }catch (SQLiteException sq)//we see that the exception is SQLite
        {
            resultado = "Error: " + sq.toString();
        }

        db.close();
        return resultado;
    }

    //EXTRACT ALL TRACKS ON FOLDER SELECTED OR LIST OF SONG ON DATABASE TABLE
    public  ArrayList<String> getDataFile_FromList(String idList) {
        ArrayList<String> arrList = new ArrayList<String>();

        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try {
            String query = "SELECT * FROM Music_List_files WHERE idtitle =? ORDER BY id ASC";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(idList)});

            while (c.moveToNext()) {
                String name_new = c.getString(c.getColumnIndex("file")).replaceAll("`", "'");

                arrList.add(c.getString(c.getColumnIndex("id")) + "|" +
                        name_new);
            }
            c.close();
        }catch (SQLiteException sq) {
            Toast.makeText(context, sq.toString(), Toast.LENGTH_LONG).show();
        }

        db.close();
        return arrList;
    }

    //DELETE TRACKS FROM DATABASE
    public String DeleteDatFile_FromList(ArrayList<String> elemSel){
        String resultado = "";
        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try{
            for (int i = 0; i < elemSel.size(); i++) {

                try {
                    String query2 = "DELETE FROM Music_List_files WHERE id=?";
                    db.execSQL(query2, new Object[]{String.valueOf(elemSel.get(i))});
                } catch (Exception e) {
                    resultado = "Error: " + e.toString();
                    break;
                }

            }
            if(elemSel.size()!=0){
                if(resultado.equals("")) resultado = "true";
            }else{
                resultado = "Error: " + context.getString(R.string.noresult);
            }
        }catch (SQLiteException sq)//we see that the exception is SQLite
        {
            resultado = "Error: " + sq.toString();
        }

        db.close();
        return resultado;
    }

    //CHECK ALL TRACKS FROM DATABASE THAT STILL EXISTS AND IF NOT DELETE
    public void ifNotExistsDelete(){
        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try {
            String query = "SELECT * FROM Music_List_files";
            Cursor c = db.rawQuery(query, null);

            while (c.moveToNext()) {
                String name_new = c.getString(c.getColumnIndex("file")).replaceAll("`", "'");
                File file = new File(name_new);
                if (!file.exists()) {
                    String query2 = "DELETE FROM Music_List_files WHERE id=?";
                    db.execSQL(query2, new Object[]{String.valueOf(c.getString(c.getColumnIndex("id")))});
                }
            }
            c.close();
        } catch (SQLiteException sq) {
            Toast.makeText(context, sq.toString(), Toast.LENGTH_LONG).show();
        }
        db.close();
    }

    //READ THE POSITION OF SONG ON DATABASE TABLE
    public int getPositionintoDataBase(String idList,String file){
        int result=0;

        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try{
            String query = "SELECT * FROM Music_List_files WHERE idtitle =?";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(idList)});

            while(c.moveToNext()){
                String[] arr_elem=c.getString(c.getColumnIndex("file")).replaceAll("`","'").split("\\/");

                if(arr_elem[arr_elem.length-1].equals(file))
                {
                    break;
                }

                result++;
            }
            c.close();
        }catch (SQLiteException sq)
        {
            Toast.makeText(context,sq.toString(),Toast.LENGTH_LONG).show();
        }
        db.close();
        return  result;
    }

    //EXTRACT ALL TRACKS FOR REORDER FOR DRAGGABLE LIST VIEW ON DATABASE TABLE
    public ArrayList<String> getDataFile_ForReorderList(String idList){
        ArrayList<String> arrList = new ArrayList<String>();

        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try{
            String query = "SELECT * FROM Music_List_files WHERE idtitle =?";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(idList)});

            while(c.moveToNext()){
                arrList.add(c.getString(c.getColumnIndex("file")));
            }
            c.close();
        }catch (SQLiteException sq)
        {
            Toast.makeText(context,sq.toString(),Toast.LENGTH_LONG).show();
        }
        db.close();
        return arrList;
    }

    //LIST THE TRACKS OF A LIST NUMBERED BY POSITION
    public ArrayList<String> getCountelements_for_changePos(String idList){
        ArrayList<String> arrList = new ArrayList<String>();

        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try{
            String query = "SELECT * FROM Music_List_files WHERE idtitle =?";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(idList)});

            int pos=1;
            while(c.moveToNext()){
                String[] arr_index=c.getString(c.getColumnIndex("file")).split("\\/");
                arrList.add(pos+" - "+arr_index[arr_index.length-1]);
                pos++;
            }
            c.close();
        }catch (SQLiteException sq)
        {
            Toast.makeText(context,sq.toString(),Toast.LENGTH_LONG).show();
        }
        db.close();
        return arrList;
    }

    //UPDATE THE NEW ORDER INTO A LIST DRAGGED ON DATABASE TABLE
    public boolean Save_newReorderData(ArrayList<String> list ,String idList){
        boolean boolResult;

        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        try{
            String query2 = "DELETE FROM Music_List_files WHERE idtitle=?";
            db.execSQL(query2, new Object[]{String.valueOf(idList)});

            for (int i = 0; i < list.size(); i++) {
                // Only the text before the first "|" is stored; an element without "|" is stored
                // whole.
                String[] arr_elems = list.get(i).split("\\|");
                String query3 = "INSERT INTO Music_List_files (file"+
                            ", idtitle) VALUES (?,?)";
                // There is no transaction. An exception part way through leaves only the rows
                // inserted so far, and the method returns false.
                db.execSQL(query3, new Object[]{arr_elems[0], String.valueOf(idList)});
            }
            boolResult=true;
        }catch (SQLiteException sq)//we see that the exception is SQLite
        {
            Toast.makeText(context,sq.toString(),Toast.LENGTH_LONG).show();
            boolResult=false;
        }
        db.close();
        return boolResult;
    }

    //SAVE ALL SONGS IN THIS FOLDER IN LOCAL STORAGE FOR LIST MUSIC ON DATABASE TABLE
    public boolean Save_all_sont_to_list(String idList,String path,Context context){
        SQLiteOperator usdbh;
        SQLiteDatabase db;
        usdbh = new SQLiteOperator(context, "DBSingers", null, 1);
        db = usdbh.getWritableDatabase();

        boolean boolResult;
        File f ;
        try{
            f = new File(path);
            File[] list = f.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {

                    boolean encontrado=false;

                    String[] extensions = { ".mp3", ".MP3", ".wav", ".WAV", ".ogg", ".OGG" };
                    // Verificamos si la extension del elemento esta contenida en el vector
                    // we check if the extension of the element is contained in the vector
                    for (int x = 0; x < extensions.length; x++) {
                        // This is a substring test on the full path, so "a.mp3.bak" also matches.
                        // Only these six spellings count, so ".Mp3" does not.
                        if (list[i].toString().indexOf(extensions[x]) != -1) {
                            encontrado=true;
                            break;
                        }
                    }
                    if(encontrado){
                        // The same apostrophe-to-backtick storage form as insertAllSelectedSongs,
                        // which the read methods reverse.
                        String name = list[i].getName().replaceAll("'","`");
                        String file = path + "/" + name;

                        String query3 = "INSERT INTO Music_List_files (file" +
                                ", idtitle) VALUES (?,?)";
                        db.execSQL(query3, new Object[]{file, String.valueOf(idList)});
                    }
                }
            }
            boolResult=true;
        }catch (Exception e)
        {
            boolResult=false;
            Toast.makeText(context, "Error presenta_folders: "+ e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

        db.close();
        return boolResult;
    }
}
