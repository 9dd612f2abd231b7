/*
 * Carries one shake result between screens. It is Serializable, so it travels in a Bundle under
 * "prize". Its awardtype picks the screen that shows it: 0 tree, 1 riddle, 2 and 3 guess word, 98
 * web, 99 box. Most values are display texts; awards, seqid, tid and awardflag feed the upload of
 * the won coins.
 */
package com.tv.shidian.module.yaojinbi.bean;

import java.io.Serializable;

/** The prize of a shake, filled by DQYaojinbiApi.checkSign. */
public class Prize implements Serializable {
	/**
	 * Fixed, so the serialization id does not change when the class is edited.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * result has a setter only; sign is read through isSign.
	 */
	private boolean sign, result;
	/**
	 * righto is the 1-based number of the right key (1 a, 2 b, 3 c). awards is the coin amount,
	 * sent as text to the server. pcount and allawards are set but never read through this class.
	 */
	private int pcount, awards, allawards, awardtype, righto;
	/**
	 * showflag and newmsg are set but not read here; keya to keyc are the riddle's three answers.
	 */
	private String seqid, tid, showflag, newmsg, awardflag, adimg, title, keya, keyb, keyc;
	/**
	 * The a and b texts are the box before and after opening. imgurl1 and imgurl2 are its extra
	 * images. sharemsg has no getter.
	 */
	private String tmsga, dmsga, tmsgb, dmsgb, imgurl, imgurl1, imgurl2, giftname, sharemsg, url, share_title;

	public boolean isSign() { return sign; }
	public void setSign(boolean sign) { this.sign = sign; }
	public void setResult(boolean result) { this.result = result; }
	public void setPcount(int pcount) { this.pcount = pcount; }
	public int getAwards() { return awards; }
	public void setAwards(int awards) { this.awards = awards; }
	public void setAllawards(int allawards) { this.allawards = allawards; }
	public int getAwardtype() { return awardtype; }
	public void setAwardtype(int awardtype) { this.awardtype = awardtype; }
	public int getRighto() { return righto; }
	public void setRighto(int righto) { this.righto = righto; }
	public String getSeqid() { return seqid; }
	public void setSeqid(String seqid) { this.seqid = seqid; }
	public String getTid() { return tid; }
	public void setTid(String tid) { this.tid = tid; }
	public void setShowflag(String showflag) { this.showflag = showflag; }
	public void setNewmsg(String newmsg) { this.newmsg = newmsg; }
	public String getAwardflag() { return awardflag; }
	public void setAwardflag(String awardflag) { this.awardflag = awardflag; }
	public String getAdimg() { return adimg; }
	public void setAdimg(String adimg) { this.adimg = adimg; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getKeya() { return keya; }
	public void setKeya(String keya) { this.keya = keya; }
	public String getKeyb() { return keyb; }
	public void setKeyb(String keyb) { this.keyb = keyb; }
	public String getKeyc() { return keyc; }
	public void setKeyc(String keyc) { this.keyc = keyc; }
	public String getTmsga() { return tmsga; }
	public void setTmsga(String tmsga) { this.tmsga = tmsga; }
	public String getDmsga() { return dmsga; }
	public void setDmsga(String dmsga) { this.dmsga = dmsga; }
	public String getTmsgb() { return tmsgb; }
	public void setTmsgb(String tmsgb) { this.tmsgb = tmsgb; }
	public String getDmsgb() { return dmsgb; }
	public void setDmsgb(String dmsgb) { this.dmsgb = dmsgb; }
	public String getImgurl() { return imgurl; }
	public void setImgurl(String imgurl) { this.imgurl = imgurl; }
	public String getImgurl1() { return imgurl1; }
	public void setImgurl1(String imgurl1) { this.imgurl1 = imgurl1; }
	public String getImgurl2() { return imgurl2; }
	public void setImgurl2(String imgurl2) { this.imgurl2 = imgurl2; }
	public String getGiftname() { return giftname; }
	public void setGiftname(String giftname) { this.giftname = giftname; }
	public void setSharemsg(String sharemsg) { this.sharemsg = sharemsg; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getShare_title() { return share_title; }
	public void setShare_title(String share_title) { this.share_title = share_title; }
}
