// Stand-in for the com.android.pc.ioc HTTP part: the answers of a repeated FastHttp request, on the main
// thread; the request repeats while getIsContinue() is true.
package com.android.pc.ioc.internet;

public interface AjaxTimeCallBack {
	void callBack(ResponseEntity r);

	boolean getIsContinue();
}
