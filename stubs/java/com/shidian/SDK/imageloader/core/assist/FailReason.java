// Stand-in for the maker SDK's repackaged Universal-Image-Loader FailReason.
package com.shidian.SDK.imageloader.core.assist;

public class FailReason {
}
