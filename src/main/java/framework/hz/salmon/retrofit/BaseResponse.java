/*
 * Gson fills errno by field name, so a reply without errno reads as 0, the success value. A reply
 * with neither errmsg nor error leaves error null.
 */
package framework.hz.salmon.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的公共信封：errno 为 0 表示成功，errmsg 为提示信息，data 由各子类按接口自行声明。
 */
public class BaseResponse {

    private int errno;

    /**
     * 提示信息。服务端以 errmsg 返回，旧接口也有以 error 返回的，两者都读入这一个字段。
     */
    @SerializedName(value = "errmsg", alternate = {"error"})
    private String error;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
