/*
 * Sorts Transaction objects by getTimeLong() in descending order, so larger time values come first
 * and equal times compare as 0.
 */
package com.branoria.branoria.util;

import com.branoria.branoria.angle.Transaction;

import java.util.Comparator;

public class EarningsTypeComparator implements Comparator<Transaction>{
	/**
	 * 倒序，新的记录在前
	 */
	@Override
	public int compare(Transaction s1, Transaction s2) {
		long time1 = s1.getTimeLong();
		long time2 = s2.getTimeLong();
		if(time1 < time2){
			return 1;
		}else if(time1 > time2){
			return -1;
		}else{
			return 0;
		}
	}
}
