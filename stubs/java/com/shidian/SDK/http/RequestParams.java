// Stand-in for the maker SDK's request params; extends loopj android-async-http 1.4.8 RequestParams.
package com.shidian.SDK.http;

public class RequestParams extends com.loopj.android.http.RequestParams {

	/** The url-encoded body (k=v&...), made public for callers in other packages. */
	@Override
	public String getParamString() {
		return super.getParamString();
	}
}
