package com.lorretec.sdkpay;

public final class R {

	private R() {
	}

}
