/*
 * Plain data holder for a folder entry: its name, list id, folder type and a checked flag, all
 * defaulting to empty strings or false.
 */
package com.es.websalacarta.listview;

public class StructurePrincipal {

	private String folderName="";
	private String idList="";
	private String TypeFolder="";
	private boolean check=false;
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public String getIdList() {
		return idList;
	}
	public void setIdList(String idList) {
		this.idList = idList;
	}
	public String getTypeFolder() {
		return TypeFolder;
	}
	public void setTypeFolder(String typeFolder) {
		TypeFolder = typeFolder;
	}
	public boolean getCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	
	
}
