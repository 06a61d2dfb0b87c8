/*
 * Plain data holder for one track row in a list: title, file id, list id, list name and a checked
 * flag.
 */
package com.es.websalacarta.listview;

public class StructureLstDelMusic {
	
	private String title="";
	private String idFile="";
	private String idList="";
	private String NombreLista="";
	/**
	 * Defaults to unchecked; strings start empty so getters return non-null values until a setter
	 * stores null.
	 */
	private boolean check=false;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getidFile() {
		return idFile;
	}
	public void setidFile(String idFile) {
		this.idFile = idFile;
	}
	public boolean getCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public String getidList() {
		return idList;
	}
	public void setidList(String idList) {
		this.idList = idList;
	}
	public String getNombreLista() {
		return NombreLista;
	}
	public void setNombreLista(String nombreLista) {
		NombreLista = nombreLista;
	}
}
