/*
 * Plain data holder for a name, a phone string and an integer source type.
 */
package com.pelranor.common;

public class CCContactInfo {
	public int iFromType;
	public String strName;
	public String strPhone;
}
