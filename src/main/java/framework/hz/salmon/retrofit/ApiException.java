/*
 * Carries the server's errno along with its message. Being unchecked, it can be thrown from a
 * converter without being declared.
 */
package framework.hz.salmon.retrofit;

/**
 * 服务端返回非 0 的 errno 时抛出，由订阅者的 onError 统一处理。
 */
public class ApiException extends RuntimeException {

    private int mErrorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.mErrorCode = errorCode;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }
}
