package com.branoria.branoria.util;

import com.branoria.branoria.bean.City;

import java.util.Comparator;

public class PinyinComparator implements Comparator<City> {

	/**
	 * Entries with "#" sort before letters and equal to each other; other sort letters compare
	 * as plain strings.
	 */
	@Override
	public int compare(City o1, City o2) {
		//这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o2.getSortLetters().equals("#")) {
			return 1;
		} else if (o1.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
