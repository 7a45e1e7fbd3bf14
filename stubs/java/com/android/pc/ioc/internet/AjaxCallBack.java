// Stand-in for the com.android.pc.ioc HTTP part: the answer of one FastHttp request, on the main thread.
package com.android.pc.ioc.internet;

public interface AjaxCallBack {
	void callBack(ResponseEntity r);

	/** true drops the answer. */
	boolean stop();
}
