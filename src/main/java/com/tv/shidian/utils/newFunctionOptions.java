/*
 * Holds a set of on/off feature switches in one shared object that any caller reaches through
 * getInstance, so a value set in one place is seen by every later reader in the same process. Each
 * switch is a plain boolean field with a getter and a setter. Nothing here loads or saves them, so
 * they start from their initial values each time the class is loaded.
 */
package com.tv.shidian.utils;

import android.content.Context;

/**
 * 新功能参数类
 * 
 */
public class newFunctionOptions {
    private Context context;

    /**
     * The one shared instance, created on first use by getInstance and kept in a static field.
     */
    private static newFunctionOptions options;

    private newFunctionOptions(Context context) {
	this.context = context;
    }

    /**
     * 单例
     */
    public static newFunctionOptions getInstance(Context context) {
	// Only the first call builds the object, so it keeps the context of that first call; contexts
	// passed on later calls are ignored.
	if (options == null) {
	    options = new newFunctionOptions(context);
	}
	return options;
    }

    /**
     * Like the other switches, it changes only through its setter and is not stored anywhere by
     * this class.
     */
    private boolean isOpenAnswerImpactGateway = false;
    
    
	public boolean isOpenAnswerImpactGateway() {
		return isOpenAnswerImpactGateway;
	}
	public void setOpenAnswerImpactGateway(boolean isOpenAnswerImpactGateway) {
		this.isOpenAnswerImpactGateway = isOpenAnswerImpactGateway;
	}
	/**
	 * 是否开启卖场广告
	 */
	private boolean isShopAd= false;

	public boolean isShopAd() {
		return isShopAd;
	}
	public void setShopAd(boolean isShopAd) {
		this.isShopAd = isShopAd;
	}

	private boolean isVideoRight = false;

	public boolean isVideoRight() {
		return isVideoRight;
	}
	public void setVideoRight(boolean isVideoRight) {
		this.isVideoRight = isVideoRight;
	}

    private boolean isOpenPastEvents = false;
	
	public boolean isOpenPastEvents() {
		return isOpenPastEvents;
	}
	public void setOpenPastEvents(boolean isOpenPastEvents) {
		this.isOpenPastEvents = isOpenPastEvents;
	}
	/**
	 * 是否显示小图标
	 */
	private boolean isShowMainTVIcon = true;
	
	/**
	 * isShowMainTVIcon starts true, while every other switch in this class starts false, so the
	 * icon counts as shown until a caller turns it off.
	 */
	public boolean isShowMainTVIcon() {
		return isShowMainTVIcon;
	}

	/**
	 * Unlike the other setters here, this one keeps the Is in its name, so callers must use
	 * setIsShowMainTVIcon.
	 */
	public void setIsShowMainTVIcon(boolean isShowMainTVIcon) {
		this.isShowMainTVIcon = isShowMainTVIcon;
	}

	private boolean hasNewsSearch = false;

	public boolean isHasNewsSearch() {
		return hasNewsSearch;
	}

	public void setHasNewsSearch(boolean hasNewsSearch) {
		this.hasNewsSearch = hasNewsSearch;
	}

    private boolean isOpenBaoSearch = false;

    public boolean isOpenBaoSearch() {
	return isOpenBaoSearch;
    }

    public void setOpenBaoSearch(boolean isOpenBaoSearch) {
	this.isOpenBaoSearch = isOpenBaoSearch;
    }

    private boolean isOpenGGKItemDescription = false;

    public boolean isOpenGGKItemDescription() {
	return isOpenGGKItemDescription;
    }

    public void setOpenGGKItemDescription(boolean isOpenGGKItemDescription) {
	this.isOpenGGKItemDescription = isOpenGGKItemDescription;
    }

    private boolean isOpenContactUs = false;

    public boolean isOpenContactUs() {
	return isOpenContactUs;
    }

    public void setOpenContactUs(boolean isOpenContactUs) {
	this.isOpenContactUs = isOpenContactUs;
    }

    private boolean isShowMenuNameIcon = false;
	public boolean isShowMenuNameIcon() {
		return isShowMenuNameIcon;
	}
	public void setShowMenuNameIcon(boolean isShowMenuNameIcon) {
		this.isShowMenuNameIcon = isShowMenuNameIcon;
	}
}
