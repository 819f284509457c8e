package com.pelranor.common;

/**
 * Holds five strings, stored in constructor argument order.
 */
class ParamInfo {
	
	public ParamInfo(String iFirstValue,String iSecondValue,String iThirdValue,String iFourthValue,String iFifthValue) 
    {
		P1=iFirstValue;
		P2=iSecondValue;
		P3=iThirdValue;
	
		P4=iFourthValue;
		P5=iFifthValue;
	
	}
	 public String     P1;
	 public String     P2;
	 public String    P3;
	 public String    P4;
	 public String    P5;
}
