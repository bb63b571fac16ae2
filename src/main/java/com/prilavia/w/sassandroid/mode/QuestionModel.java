package com.prilavia.w.sassandroid.mode;

//问题模型 对象
public class QuestionModel {
	/**
	 * There are no accessors, so these fields cannot be read or set from outside.
	 */
	private int id; //问题ID
	private String content; //题干

}
