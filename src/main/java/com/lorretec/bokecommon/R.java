package com.lorretec.bokecommon;

public final class R {
    private R() {
	}

}
