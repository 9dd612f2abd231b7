// Stand-in for the maker SDK's text response handler; extends loopj android-async-http 1.4.8 TextHttpResponseHandler.
package com.shidian.SDK.http;

public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {
}
