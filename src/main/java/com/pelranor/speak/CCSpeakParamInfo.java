/*
 * Carries a speak command's five string arguments through the Handler: P1 is the command, P2 the
 * file path, P3 the size limit.
 */
package com.pelranor.speak;

class CCSpeakParamInfo {
	public String P1; 
	public String P2; 
	public String P3; 
	public String P4;
	public String P5;
	
	public  CCSpeakParamInfo(String strCommand, String strFilePath, String strSizeLimit,String strParam4, String sParam5)
	{
		P1 = strCommand; 
		P2 = strFilePath; 
		P3 = strSizeLimit; 
		P4 = strParam4;
		P5 = sParam5;
	}
}
