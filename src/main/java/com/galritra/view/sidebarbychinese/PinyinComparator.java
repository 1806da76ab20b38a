/*
 * Compares entities by getSortLetters: equal letters tie, "@" ranks before everything, and any
 * other pair uses String.compareTo.
 */
package com.galritra.view.sidebarbychinese;

import com.galritra.entity.BaseEntity;

import java.util.Comparator;

/**
 * Sorts by the first letter; "#" (no letter) goes last.
 */
public class PinyinComparator implements Comparator<BaseEntity> {

	public int compare(BaseEntity o1, BaseEntity o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("@") || l2.equals("#")) {
			return -1;
		} else if (l1.equals("#") || l2.equals("@")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}
}
