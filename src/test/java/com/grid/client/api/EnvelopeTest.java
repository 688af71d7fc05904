/*
 * Checks through `ApiProvider`'s own service that an envelope with errno 0 becomes the typed
 * response, while a request with a token the server never issued fails as `ApiException` with code
 * 2009.
 */
package com.grid.client.api;

import com.grid.client.api.response.LoginResponse;
import com.grid.client.testutil.AppTest;

import framework.hz.salmon.retrofit.ApiException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The envelope rules, through the converter as ApiProvider registers it. */
public class EnvelopeTest extends AppTest {

    @Test
    public void successBecomesTheResponseClassAndAnUnknownTokenBecomesApiException2009() {
        Map<String, String> login = new HashMap<>();
        login.put("login_name", "zhidui");
        login.put("password", "123456");
        login.put("app", "iot");
        // `toBlocking().first()` waits for the call, so the response can be checked on this
        // thread.
        LoginResponse response = ApiProvider.getInstance().gridService.login(login).toBlocking().first();
        assertEquals(0, response.getErrno());
        assertEquals("zhidui", response.getData().getUser_name());
        assertTrue(response.getData().getAccess_token().length() > 0);

        Map<String, String> expired = new HashMap<>();
        expired.put("token", "not-issued");
        // An unknown token has to end up in the catch with error code 2009. If a response arrives
        // instead, `fail` is reached.
        try {
            ApiProvider.getInstance().gridService.getContacts(expired).toBlocking().first();
            fail("an unknown token must not reach onNext");
        } catch (ApiException e) {
            assertEquals(2009, e.getmErrorCode());
        }
    }
}
