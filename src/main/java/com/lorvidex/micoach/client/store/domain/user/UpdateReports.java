package com.lorvidex.micoach.client.store.domain.user;

/**
 * Mutable holder of seven independent flags. Every flag is false on a new instance, and the setters
 * apply no checks, so each flag holds exactly what was last set.
 */
public class UpdateReports {
	private boolean reportTime;
	private boolean reportDistance;
	private boolean reportCalories;
	private boolean reportPace;
	private boolean reportTargetPace;
	/**
	 * Heart-rate monitor flag, kept like the others with no link to the pace or time flags.
	 */
	private boolean reportHrm;
	private boolean reportRepeatCoaching;

	/**
	 * @return the reportTime
	 */
	public boolean isReportTime() {
		return this.reportTime;
	}

	/**
	 * @param reportTime
	 *            the reportTime to set
	 */
	public void setReportTime(boolean reportTime) {
		this.reportTime = reportTime;
	}

	/**
	 * @return the reportDistance
	 */
	public boolean isReportDistance() {
		return this.reportDistance;
	}

	/**
	 * @param reportDistance
	 *            the reportDistance to set
	 */
	public void setReportDistance(boolean reportDistance) {
		this.reportDistance = reportDistance;
	}

	/**
	 * @return the reportCalories
	 */
	public boolean isReportCalories() {
		return this.reportCalories;
	}

	/**
	 * @param reportCalories
	 *            the reportCalories to set
	 */
	public void setReportCalories(boolean reportCalories) {
		this.reportCalories = reportCalories;
	}

	/**
	 * @return the reportPace
	 */
	public boolean isReportPace() {
		return this.reportPace;
	}

	/**
	 * @param reportPace
	 *            the reportPace to set
	 */
	public void setReportPace(boolean reportPace) {
		this.reportPace = reportPace;
	}

	/**
	 * @return the reportTargetPace
	 */
	public boolean isReportTargetPace() {
		return this.reportTargetPace;
	}

	/**
	 * @param reportTargetPace
	 *            the reportTargetPace to set
	 */
	public void setReportTargetPace(boolean reportTargetPace) {
		this.reportTargetPace = reportTargetPace;
	}

	/**
   * @return the reportHrm
   */
  public boolean isReportHrm() {
    return this.reportHrm;
  }

  /**
   * @param reportHrm the reportHrm to set
   */
  public void setReportHrm(boolean reportHrm) {
    this.reportHrm = reportHrm;
  }

	public boolean isReportRepeatCoaching() {
		return this.reportRepeatCoaching;
	}

	public void setReportRepeatCoaching(boolean reportRepeatCoaching) {
		this.reportRepeatCoaching = reportRepeatCoaching;
	}
}
