package com.es.websalacarta.listview;

/**
 * Row model for an audio file of the folder: its name, artist, album and length in ms as text.
 */
public class StructureMusic {

	private String title="";
	private String artist="";
	private String album="";
	private String track_Length="";
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getTrack_Length() {
		return track_Length;
	}
	public void setTrack_Length(String track_Length) {
		this.track_Length = track_Length;
	}
}
