/*
 * Holds one notice whose type, date, subject and content are fixed by the constructor and only
 * read afterwards, since the class has no setters.
 */
package com.tellera.android.gjcitybus.bean;

/*
 * 공지사항 (type 0 공지, 1 알림, 2 업데이트)
 */
public class Notice {

	private int type;
	private String date;
	private String subject;
	private String content;

	public Notice(int type, String date, String subject, String content) {
		this.type = type;
		this.date = date;
		this.subject = subject;
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}
}
