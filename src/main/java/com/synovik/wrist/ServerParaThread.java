package com.synovik.wrist;

/**
 * 社区页的后台请求（PT_* 类型），结果以 SNS_* 消息发给社区页；由社区部分完成。
 */
public class ServerParaThread implements Runnable {
	long id1, id2, id3;
	int pt;
	String session, text;
	Runnable onFail;

	public ServerParaThread(long id, int pt, String session) {
		this.id1 = id;
		this.pt = pt;
		this.session = session;
	}

	public ServerParaThread(long from, long count, int pt, String session) {
		this(from, pt, session);
		this.id2 = count;
	}

	public ServerParaThread(long groupid, long classid, long qtime, int pt, String session) {
		this(groupid, classid, pt, session);
		this.id3 = qtime;
	}

	public ServerParaThread(long id, int pt, String session, String text) {
		this(id, pt, session);
		this.text = text;
	}

	public ServerParaThread(long id, int pt, String session, String text, Runnable onFail) {
		this(id, pt, session, text);
		this.onFail = onFail;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("community");
	}
}
