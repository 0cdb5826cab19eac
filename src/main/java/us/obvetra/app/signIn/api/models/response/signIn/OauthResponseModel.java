/*
 * Token fields that Gson maps from the snake_case names in the JSON.
 */
package us.obvetra.app.signIn.api.models.response.signIn;

import com.google.gson.annotations.SerializedName;

/**
 * An OAuth 2 token response.
 */
public class OauthResponseModel {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    /**
     * A primitive, so a blank model still serializes it as 0.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;
}
