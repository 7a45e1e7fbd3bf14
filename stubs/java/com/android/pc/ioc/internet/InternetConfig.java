// Stand-in for the com.android.pc.ioc HTTP part: request headers and the time (timeout and repeat interval).
package com.android.pc.ioc.internet;

import java.util.HashMap;

public class InternetConfig {
	HashMap<String, Object> head = new HashMap<>();
	int time = 5000;

	public void setHead(HashMap<String, Object> head) {
		this.head = head;
	}

	public void setTime(int seconds) {
		time = seconds * 1000;
	}
}
