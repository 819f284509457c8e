package com.pelranor.common;

/**
 * AndroidApiSdk's CCParamInfo: five strings, stored in constructor argument order.
 */
class ParamInfo extends CCParamInfo {
	
	public ParamInfo(String iFirstValue,String iSecondValue,String iThirdValue,String iFourthValue,String iFifthValue) 
    {
		super(iFirstValue, iSecondValue, iThirdValue, iFourthValue, iFifthValue);
	}
}
