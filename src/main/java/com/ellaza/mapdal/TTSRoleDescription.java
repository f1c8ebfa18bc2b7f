/*
 * Holds an id, a name, a file name and a gender, set once by the constructor. Only the file name
 * can be read back.
 */
package com.ellaza.mapdal;

/**
 * TTS角色描述.
 */
public class TTSRoleDescription {
	private int id;
	private String name;
	private String fileName;
	private int gender;

	public TTSRoleDescription(int id, String name, String fileName, int gender) {
		this.id = id;
		this.name = name;
		this.fileName = fileName;
		this.gender = gender;
	}

	public String getFileName() {
		return fileName;
	}
}
