/*
 * Parses Alipay's pay answer by splitting it on ';' and keeping resultStatus and result, each cut
 * between its "key={" and the last '}'. The memo part is dropped, and null or empty input leaves
 * both fields null.
 */
package com.pelranor.sdkpay.zhifubao;

/**
 * Alipay's pay answer, "resultStatus={...};memo={...};result={...}".
 */
public class ZFBPayResult {
	private String resultStatus;
	private String result;

	public ZFBPayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0)
			return;

		for (String resultParam : rawResult.split(";")) {
			// This is tested before result because "resultStatus" also starts with "result".
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
