package com.example.info;

/**
 * A nearby place (Query_NearInfo), also built from map search results. Field names match the JSON
 * keys; the methods keep the upper-case names the callers use.
 */
public class BussiteInfo {
	private String PosName;
	private String Memo;//地址
	/**
	 * The field shares its type's name; in expressions the name means the field.
	 */
	private Position Position;
	private int Distance;//米
	private String ID;//站点ID，可为null
	private int Type;//1公交站点
	/**
	 * The methods use capitalised names; renaming them does not affect the JSON mapping, but
	 * renaming the fields does.
	 */
	public String GetPosName() {
		return PosName;
	}
	public void SetPosName(String posName) {
		PosName = posName;
	}
	public String GetMemo() {
		return Memo;
	}
	public void SetMemo(String memo) {
		Memo = memo;
	}
	public Position GetPosition() {
		return Position;
	}
	public void SetPosition(Position position) {
		Position = position;
	}
	public int getDistance() {
		return Distance;
	}
	public void setDistance(int distance) {
		Distance = distance;
	}
	public String GetID() {
		return ID;
	}
	public int getType() {
		return Type;
	}
}
