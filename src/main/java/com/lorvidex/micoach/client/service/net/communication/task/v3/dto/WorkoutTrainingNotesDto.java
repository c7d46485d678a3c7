package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Read through WorkoutTrainingDto.getTrainingNotes. Either string may be null, and nothing here
 * requires note when noteSummary is set.
 */
public class WorkoutTrainingNotesDto {
	
	private String noteSummary;
	
	private String note;
	
	/**
	 * @return the noteSummary
	 */
	public String getNoteSummary() {
		return noteSummary;
	}
	/**
	 * @param noteSummary the noteSummary to set
	 */
	public void setNoteSummary(String noteSummary) {
		this.noteSummary = noteSummary;
	}
	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}
	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}
}
