// Stand-in for the maker SDK's generic callback interface.
package com.shidian.SDK.widget.callback;

public interface OnCallbackListener {
	void onCallback(Object... objects);
}
