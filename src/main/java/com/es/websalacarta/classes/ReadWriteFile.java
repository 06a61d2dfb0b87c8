/*
 * Reads and writes small text files in the app's private internal storage, one string per line,
 * through the given Context. ReadFile returns the lines, WriteList replaces a file's content and
 * WriteAppend adds to its end. Writing {"3;7"} stores 3;7 plus a newline, which ReadFile gives
 * back as {"3;7"}. Errors never reach the caller: reads log and return an empty array, and writes
 * show a Toast.
 */
package com.es.websalacarta.classes;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**Clase muy util para leer y crear archivos.
  */
public class ReadWriteFile {
    Context context;

    public ReadWriteFile(Context con){
        context=con;
    }

    public String[] ReadFile(String filename){
        String[] arr_array = {};
        ArrayList<String> arr = new ArrayList<String>();
        try{
            InputStream inputStream=context.openFileInput(filename);
             if (inputStream!=null){
                 String receiveString = "";
                 InputStreamReader sr= new InputStreamReader(inputStream);
                 BufferedReader br=new BufferedReader(sr);
                 // readLine drops the line ending, so the newline each write adds does not show up
                 // in the result and no empty last entry appears.
                 while ((receiveString=br.readLine())!=null){
                     arr.add(receiveString);
                 }

                 inputStream.close();
                 arr_array=arr.toArray(new String[0]);
             }
             return  arr_array;
        }catch (Exception e){
            e.printStackTrace();
            Log.i("Error", "Error Read " + e.getMessage() + "\n" + e.getCause());
            // A missing file ends here too, so callers cannot tell it apart from an empty one.
            return  arr_array;
        }
    }

    public void WriteList(String[] content,String filename)
    {
        try{
            // MODE_PRIVATE truncates an existing file, so an empty array leaves the file empty.
            FileOutputStream fo = context.openFileOutput(filename, Context.MODE_PRIVATE);
            OutputStreamWriter ouw=new OutputStreamWriter(fo);

            for(int i=0;i<content.length;i++)
            {
                ouw.write(content[i]  + "\n");
                ouw.flush();
            }
            ouw.close();
        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "Error Read " + e.getMessage() + "\n" + e.getCause(), Toast.LENGTH_SHORT).show();
        }
    }

    public void WriteAppend(String[] content,String filename)
    {
        try{
            // MODE_APPEND keeps existing lines and adds the new ones at the end.
            FileOutputStream fo = context.openFileOutput(filename, Context.MODE_APPEND);
            OutputStreamWriter ouw=new OutputStreamWriter(fo);

            for(int i=0;i<content.length;i++)
            {
                ouw.write(content[i]  + "\n");
                ouw.flush();
            }
            ouw.close();
        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "Error Read " + e.getMessage() + "\n" + e.getCause(), Toast.LENGTH_SHORT).show();
        }
    }
}
