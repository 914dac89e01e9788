/*
 * Constants for the REST base URL and the authorization key value.
 */
package com.ems.simregister.utills;

public class APIConfig {
    public static final String PARENT_URL = "https://clients.service.example/api/";
    public static final String Authorization_Key = "YOUR_AUTHORIZATION_KEY";

}
