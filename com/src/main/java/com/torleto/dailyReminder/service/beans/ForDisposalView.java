/*
 * Holds ten reminder columns grouped by field name into task, ticket and report sets, with no
 * logic beyond getters and setters. Every field starts as a fresh empty ColumnBean. A newly built
 * view can therefore be read column by column without null checks, until a setter replaces a
 * column. The service fills it, and the action places it in the action context for the page.
 */
package com.torleto.dailyReminder.service.beans;

public class ForDisposalView {

	/**
	 * The four task columns are today, delayed, next week and next month. Each starts empty, so
	 * unfilled columns read as a bean with null strings, not as null.
	 */
	private ColumnBean toDayTaskColumn =new ColumnBean();
	private ColumnBean delayTaskColumn =new ColumnBean();
	private ColumnBean nextWeekTaskColumn =new ColumnBean();
	private ColumnBean nextMonthTaskColumn =new ColumnBean();
	
	/**
	 * The ticket columns use three bands (within a day, within a week, over a week), the same
	 * bands the report columns use below.
	 */
	private ColumnBean withinDayTicketColumn =new ColumnBean();
	private ColumnBean withinWeekTicketColumn =new ColumnBean();
	private ColumnBean moreThanWeekTicketColumn =new ColumnBean();
	
	/**
	 * The report columns use the same three bands as the ticket columns, so the two sets can be
	 * laid out side by side.
	 */
	private ColumnBean withinDayReportColumn =new ColumnBean();
	private ColumnBean withinWeekReportColumn =new ColumnBean();
	private ColumnBean moreThanWeekReportColumn =new ColumnBean();

	public ColumnBean getToDayTaskColumn() {
		return toDayTaskColumn;
	}
	/**
	 * Setters replace the whole column object. Passing null discards the default empty bean, and
	 * the matching getter then returns null.
	 */
	public void setToDayTaskColumn(ColumnBean toDayTaskColumn) {
		this.toDayTaskColumn = toDayTaskColumn;
	}
	public ColumnBean getDelayTaskColumn() {
		return delayTaskColumn;
	}
	public void setDelayTaskColumn(ColumnBean delayTaskColumn) {
		this.delayTaskColumn = delayTaskColumn;
	}
	public ColumnBean getNextWeekTaskColumn() {
		return nextWeekTaskColumn;
	}
	public void setNextWeekTaskColumn(ColumnBean nextWeekTaskColumn) {
		this.nextWeekTaskColumn = nextWeekTaskColumn;
	}
	public ColumnBean getNextMonthTaskColumn() {
		return nextMonthTaskColumn;
	}
	public void setNextMonthTaskColumn(ColumnBean nextMonthTaskColumn) {
		this.nextMonthTaskColumn = nextMonthTaskColumn;
	}
	public ColumnBean getWithinDayTicketColumn() {
		return withinDayTicketColumn;
	}
	public void setWithinDayTicketColumn(ColumnBean withinDayTicketColumn) {
		this.withinDayTicketColumn = withinDayTicketColumn;
	}
	public ColumnBean getWithinWeekTicketColumn() {
		return withinWeekTicketColumn;
	}
	public void setWithinWeekTicketColumn(ColumnBean withinWeekTicketColumn) {
		this.withinWeekTicketColumn = withinWeekTicketColumn;
	}
	public ColumnBean getMoreThanWeekTicketColumn() {
		return moreThanWeekTicketColumn;
	}
	public void setMoreThanWeekTicketColumn(ColumnBean moreThanWeekTicketColumn) {
		this.moreThanWeekTicketColumn = moreThanWeekTicketColumn;
	}
	public ColumnBean getWithinDayReportColumn() {
		return withinDayReportColumn;
	}
	public void setWithinDayReportColumn(ColumnBean withinDayReportColumn) {
		this.withinDayReportColumn = withinDayReportColumn;
	}
	public ColumnBean getWithinWeekReportColumn() {
		return withinWeekReportColumn;
	}
	public void setWithinWeekReportColumn(ColumnBean withinWeekReportColumn) {
		this.withinWeekReportColumn = withinWeekReportColumn;
	}
	public ColumnBean getMoreThanWeekReportColumn() {
		return moreThanWeekReportColumn;
	}
	public void setMoreThanWeekReportColumn(ColumnBean moreThanWeekReportColumn) {
		this.moreThanWeekReportColumn = moreThanWeekReportColumn;
	}
	
}
