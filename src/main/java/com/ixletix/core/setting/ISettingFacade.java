/*
 * Declares account-settings operations: password change, two profile updates, reading and writing
 * cookie settings, and access to the current user response, with void calls reporting results
 * asynchronously.
 */
package com.ixletix.core.setting;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.login.model.UserResponse;

import java.util.ArrayList;

public interface ISettingFacade extends IBaseFacade {
    void changePassword(String oldPass, String newPass, String rePass);
    void updateUserProfile(String description, String username, String lastName, String firstName, String email);
    void updateUserProfile(String preferredCategorySlug);
    void getCookieSettings();
    void setCookieSettingsAll();
    void setCookieSettings(ArrayList<String> types);
    UserResponse getUserResponse();
}
