/*
 * Holds a game room's id, player count, its players and a list of NumTextView views. The list
 * setters store the caller's list object itself, so changes on either side are shared.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.view.NumTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Room implements Serializable {
	private String roomId;
	private int playNum;
	private List<UserMsg> players = new ArrayList<UserMsg>();
	private List<NumTextView> ntViews = new ArrayList<NumTextView>();

	public Room() {
	}

	public Room(String roomId, int playNum) {
		super();
		this.roomId = roomId;
		this.playNum = playNum;
	}

	public void setNtViews(List<NumTextView> ntViews) {
		this.ntViews = ntViews;
	}
	
	public List<NumTextView> getNtViews() {
		return ntViews;
	}
	
	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public int getPlayNum() {
		return playNum;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setPlayers(List<UserMsg> players) {
		this.players = players;
	}

	public List<UserMsg> getPlayers() {
		return players;
	}

	/**
	 * Sets roomId only; the players list and playNum keep whatever they held before.
	 */
	public void parse(JSONObject object) {
		setRoomId(object.getString("roomId"));
		object.getJSONArray("players");
	}
}
