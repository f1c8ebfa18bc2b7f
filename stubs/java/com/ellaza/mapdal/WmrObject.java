// Stand-in for the map engine's WmrObject (a node of the native administrative-region tree): a small
// fixed tree, 0 = 中国 -> provinces -> cities, with the national division codes as ids.
package com.ellaza.mapdal;

public class WmrObject {
	/** {id, parent id, name} */
	private static final Object[][] REGIONS = {
		{110000, 0, "北京市"}, {310000, 0, "上海市"}, {370000, 0, "山东省"}, {610000, 0, "陕西省"},
		{620000, 0, "甘肃省"}, {630000, 0, "青海省"}, {640000, 0, "宁夏回族自治区"},
		{620100, 620000, "兰州市"}, {620200, 620000, "嘉峪关市"}, {620300, 620000, "金昌市"},
		{620400, 620000, "白银市"}, {620500, 620000, "天水市"}, {620600, 620000, "武威市"},
		{620700, 620000, "张掖市"}, {620800, 620000, "平凉市"}, {620900, 620000, "酒泉市"},
		{621000, 620000, "庆阳市"}, {621100, 620000, "定西市"}, {621200, 620000, "陇南市"},
		{622900, 620000, "临夏回族自治州"}, {623000, 620000, "甘南藏族自治州"},
		{370100, 370000, "济南市"}, {370200, 370000, "青岛市"}, {370300, 370000, "淄博市"},
		{370400, 370000, "枣庄市"}, {370800, 370000, "济宁市"}, {371300, 370000, "临沂市"},
		{610100, 610000, "西安市"}, {630100, 630000, "西宁市"}, {640100, 640000, "银川市"},
	};

	private int mId;

	public WmrObject(int wmrId) {
		mId = wmrId;
	}

	/**
	 * @return 名为name的直接下级区域的id, 没有时返回-1
	 */
	public int getChildIdByName(String name) {
		for (Object[] r : REGIONS) {
			if (((Integer) r[1]).intValue() == mId && r[2].equals(name)) {
				return ((Integer) r[0]).intValue();
			}
		}
		return -1;
	}
}
