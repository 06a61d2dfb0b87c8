/*
 * Data for one main-menu row, filled in by callers and read by AdapterPrincipalMenu.getView.
 */
package com.es.websalacarta.listview;

public class StructurePrincipalMenu 
{
 /**
  * Drawable resource id passed to getDrawable; buttonid is the string the menu click listener
  * matches.
  */
 private int image = 0;
 private String textTitle="";
 private String buttonid="";
  	
 	public void setImage(int image)
 	{
 		this.image=image;
 	}
 	
 	public int getImage()
 	{
 		return this.image;
 	}
 	public void setTextTitle(String textTitle)
 	{
 		this.textTitle=textTitle;
 	}
 	
 	public String getTextTitle()
 	{
 		return this.textTitle;
 	}
 	
 	public void setbuttonid(String buttonid)
 	{
 		this.buttonid=buttonid;
 	}
 	
 	public String getbuttonid()
 	{
 		return this.buttonid;
 	}
 
 }
