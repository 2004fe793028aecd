/*
 * A plain serializable holder for one timetable row: start and end times as separate hour and
 * minute ints, one course string per weekday, and the lesson name. It has no logic. The D1..D5
 * accessors must keep their exact names, because the schedule screen finds them by reflection and
 * a rename would break that lookup without a compile error.
 */
package com.normetia.swatch.entity;

import java.io.Serializable;

/**
 * One lesson of the timetable: its start and end time, the course on each weekday (D1 Monday ...
 * D5 Friday) and its name. CurriculumScheduleFragment calls getD1..getD5 and setD1..setD5 by
 * reflection.
 */
public class ClassInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Hours and minutes are stored as given; nothing here checks their ranges or that the end
	 * comes after the start.
	 */
	private int Start_H;
	private int Start_M;
	private int End_H;
	private int End_M;
	private String D1;
	private String D2;
	private String D3;
	private String D4;
	private String D5;
	private String Name;

	public int getStart_H() {
		return Start_H;
	}

	public void setStart_H(int start_H) {
		Start_H = start_H;
	}

	public int getStart_M() {
		return Start_M;
	}

	public void setStart_M(int start_M) {
		Start_M = start_M;
	}

	public int getEnd_H() {
		return End_H;
	}

	public void setEnd_H(int end_H) {
		End_H = end_H;
	}

	public int getEnd_M() {
		return End_M;
	}

	public void setEnd_M(int end_M) {
		End_M = end_M;
	}

	public String getD1() {
		return D1;
	}

	public void setD1(String d1) {
		D1 = d1;
	}

	public String getD2() {
		return D2;
	}

	public void setD2(String d2) {
		D2 = d2;
	}

	public String getD3() {
		return D3;
	}

	public void setD3(String d3) {
		D3 = d3;
	}

	public String getD4() {
		return D4;
	}

	public void setD4(String d4) {
		D4 = d4;
	}

	public String getD5() {
		return D5;
	}

	public void setD5(String d5) {
		D5 = d5;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
