package belletec.frame.http;

/**
 * 进度：mode -1 开始，0 进行中，1 完成
 */
public interface BelletecProgress {

	void progress(long done, long length, int mode);
}
