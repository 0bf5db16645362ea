package belletec.frame.http.async;

/**
 * doHttp 所用的请求方式，DEFAULT 为 BelletecHttp.DEFAULT_HTTP_MODE
 */
public enum BelletecHttpAsyncMode
{
	DEFAULT, GET, POST, JSON, OCTET, MULTIPART, UP_OCTET
}
