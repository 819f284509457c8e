/*
 * Orders CCContactInfo objects by strName using a Collator for the Chinese locale.
 */
package com.pelranor.common;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class Mycomparator implements Comparator<Object> {
	@Override
	public int compare(Object o1, Object o2) {
		// Any argument that is not a CCContactInfo raises ClassCastException.
		CCContactInfo s1 = (CCContactInfo) o1;
		CCContactInfo s2 = (CCContactInfo) o2;
		Comparator cmp = Collator.getInstance(Locale.CHINA);
		return cmp.compare(s1.strName, s2.strName);
	}
}
