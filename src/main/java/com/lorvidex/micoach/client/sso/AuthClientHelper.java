/*
 * Builds the request objects for account sign-up through the SSO library and copies an account
 * request back into a local profile. One lazily created AuthenticationClient is cached in a static
 * field and handed to every caller. Birth dates move as yyyy-MM-dd strings: getDefaultBirthDay
 * produces today minus 30 years in that format, and getBirthDayFromString parses it back. Every
 * member is static, and the cached client is the only shared state.
 */
package com.lorvidex.micoach.client.sso;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lorvidex.common.model.Environment;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DisplayPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.sso_lib.models.requests.AccountRequestModel;
import com.lorvidex.sso_lib.models.requests.CreateAccountRequestModel;
import com.lorvidex.sso_lib.oauth.requests.AuthenticationClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper for {@link AuthenticationClient}.
 */
public class AuthClientHelper {

  /**
   * Compared with equals, so the match is case-sensitive; null or any other value gets the smaller
   * height and weight defaults.
   */
  private static final String MALE = "male";

  /**
   * Space-separated scope names; each concatenated piece ends or begins with a space, so adjacent
   * names do not run together.
   */
  public static String SCOPES = "scope_nofitications scope_users_read scope_users_create scope_users_update"
      + " scope_users_delete scope_search_users scope_fitness_read scope_fitness_create scope_fitness_update"
      + " scope_users_sharing scope_devices_users scope_followers_read scope_followers_create "
      + "scope_followers_delete scope_workouts scope_workouts_create scope_workouts_delete scope_workouts_update "
      + "scope_public_workout_pages scope_achievements upgrade_token " + "firmware_update scope_movements "
      + "scope_user_trainings_read scope_user_trainings_create scope_user_trainings_update scope_user_trainings_delete"
      + " user_gear_read user_gear_create user_gear_update user_gear_delete narration_voices_read scope_routes "
      + "scope_client_error_logs_create activity_tracking_post_events activity_tracking_get_events "
      + "activity_tracking_post_goals activity_tracking_get_goals scope_trainings " + "scope_users_connection_create "
      + "scope_users_connection_read scope_newsletters scope_newsletters_update";
  
  /**
   * Object logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(AuthClientHelper.class);

  /**
   * Created on the first createAuthClient call and reused after that.
   */
  private static AuthenticationClient authClient;

  public static AuthenticationClient createAuthClient(Context context) {

    // Once the client exists, later calls return it unchanged, whatever context they pass.
    if (authClient == null) {

      // Uses the application context, so the long-lived static client holds no reference to a
      // shorter-lived context such as an Activity.
      authClient = new AuthenticationClient.Builder(context.getApplicationContext())
          .environment(Environment.PRODUCTION).connectionTimeout(10000).socketTimeout(10000).build();

    }

    return authClient;
  }

  /**
   * Method for creating correct account.
   * @param email
   *          - email
   * @param birthDate
   *          - birth date
   * @param firstName
   *          - first name
   * @param lastName
   *          - last name
   * @param gender
   *          - gender
   * @param password
   *          - password
   * @param minimalAge
   *          - minimum age
   * @return - create account request
   */
  public static CreateAccountRequestModel createDefaultAccount(String email, String birthDate, String firstName,
      String lastName, String gender, String password, int minimalAge) {
    CreateAccountRequestModel tempRequest = new CreateAccountRequestModel();
    tempRequest.setEmail(email);
    // Locale.ENGLISH keeps the parsed and formatted digits and separators in the fixed yyyy-MM-dd
    // form, whatever the device language.
    SimpleDateFormat adidasDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    if (birthDate != null) {
      try {
        Date date = adidasDateFormat.parse(birthDate);
        Calendar actualDate = Calendar.getInstance();
        // The current year must be read before setTime overwrites actualDate with the birth date.
        int year = actualDate.get(Calendar.YEAR);
        actualDate.setTime(date);
        // Compares calendar years only, not full dates. For example, with minimalAge 13, someone
        // born in December thirteen years back passes in January, although they are still 12.
        if ((year - actualDate.get(Calendar.YEAR)) >= minimalAge)
          tempRequest.setDateOfBirth(birthDate);
        else
          tempRequest.setDateOfBirth(getDefaultBirthDay(adidasDateFormat));
      } catch (ParseException e) {
        // An unparseable string gets the default birth date instead of failing the request.
        tempRequest.setDateOfBirth(getDefaultBirthDay(adidasDateFormat));
      }

    } else {
      // A null birth date also gets the default, so the request always carries a date of birth.
      tempRequest.setDateOfBirth(getDefaultBirthDay(adidasDateFormat));
    }
    if (firstName != null) {
      tempRequest.setFirstName(firstName);
    }

    if (lastName != null) {
      tempRequest.setLastName(lastName);
    }

    // The fixed height and weight stand in for measurements the caller never supplies; only the
    // gender string chooses between the two pairs.
    if (gender != null && gender.equals(MALE)) {
      tempRequest.setHeight(175);
      tempRequest.setWeight(80000);

    } else {
      tempRequest.setHeight(160);
      tempRequest.setWeight(65000);
    }
    // These four values are fixed and do not depend on any argument.
    tempRequest.setMinAgeConfirmation(true);
    tempRequest.setCountryOfSite("US");
    tempRequest.setActionType(CreateAccountRequestModel.ActionType.REGISTRATION);
    tempRequest.setPassword(password);

    return tempRequest;
  }

  /**
   * The result moves with the current date: it is always today's day and month, 30 years back.
   */
  public static String getDefaultBirthDay(SimpleDateFormat adidasDateFormat) {
    Calendar actualDate = Calendar.getInstance();
    actualDate.add(Calendar.YEAR, -30);
    return adidasDateFormat.format(actualDate.getTime());
  }

  /**
   * Returns null when the string does not match yyyy-MM-dd; the error is only logged.
   */
  public static Date getBirthDayFromString(String birthDay) {
    SimpleDateFormat adidasDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    Date date = null;
    try {
      date = adidasDateFormat.parse(birthDay);
    } catch (ParseException e) {
      LOGGER.error(e.getMessage(), e);
    }
    return date;
  }

  /**
   * Method for creating register model.
   * @param email
   *          - email
   * @param password
   *          - password
   * @param languageCodeProvider
   *          - language code provider
   * @return - return user's register new user dto
   */
  @NonNull
  public static RegisterNewUserDto getRegisterNewUserDto(String email, String password,
      LanguageCodeProvider languageCodeProvider) {
    RegisterNewUserDto dto = new RegisterNewUserDto();
    // Weight, height and gender (set below) all use the female defaults, so the profile stays
    // consistent.
    dto.setWeightInGrammes(UserProfileConstants.getDefaultWeightInGrams(Gender.FEMALE, true));
    dto.setHeightInCentimeters(UserProfileConstants.getDefaultHeight(Gender.FEMALE, true));
    SimpleDateFormat adidasDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    dto.setDateOfBirth(getDefaultBirthDay(adidasDateFormat));
    dto.setGender(com.lorvidex.micoach.client.service.net.communication.task.dto.Gender.FEMALE);

    Locale locale = languageCodeProvider.getDeviceLocale();
    DisplayPreferences displayPreferences = new DisplayPreferences();

    // A single metric check on the device locale sets the distance, height and weight units
    // together.
    boolean isMetrics = languageCodeProvider.isMetricLocale(locale);
    displayPreferences
        .setUnitOfDistance(isMetrics ? DisplayPreferences.UnitOfDistance.KM : DisplayPreferences.UnitOfDistance.MILES);
    displayPreferences
        .setUnitOfHeight(isMetrics ? DisplayPreferences.UnitOfHeight.CM : DisplayPreferences.UnitOfHeight.INCH);
    displayPreferences
        .setUnitOfWeight(isMetrics ? DisplayPreferences.UnitOfWeight.KG : DisplayPreferences.UnitOfWeight.LBS);

    dto.setDisplayPreferences(displayPreferences);
    dto.setEmail(email);
    dto.setPassword(password);
    dto.setIsDefaultProfile(true);
    dto.setFlow("simple");
    // The country comes from the device locale in lower case; it is an empty string when the
    // locale has no country.
    dto.setCountry(locale.getCountry().toLowerCase());
    return dto;
  }

  /**
   * Overwrites the profile's fields in place; units and country come from the device locale, not
   * from the request.
   */
  public static void updateUserProfile(UserProfile userProfile, CreateAccountRequestModel accountRequestModel,
      LanguageCodeProvider languageCodeProvider) {

    userProfile.setWeight(accountRequestModel.getWeight());
    userProfile.setHeight(accountRequestModel.getHeight());
    // Becomes null when the request's date string cannot be parsed.
    userProfile.setDateOfBirth(getBirthDayFromString(accountRequestModel.getDateOfBirth()));
    // Only AccountRequestModel.Gender.M maps to MALE; any other value, null included, gives
    // FEMALE.
    userProfile
        .setGender(accountRequestModel.getGender() == AccountRequestModel.Gender.M ? Gender.MALE : Gender.FEMALE);

    Locale locale = languageCodeProvider.getDeviceLocale();
    boolean isMetrics = languageCodeProvider.isMetricLocale(locale);
    userProfile.setDistanceUnitPreference(isMetrics ? UnitsOfMeasurement.METRIC : UnitsOfMeasurement.IMPERIAL);
    userProfile.setWeightAndHeightUnitPreference(isMetrics ? UnitsOfMeasurement.METRIC : UnitsOfMeasurement.IMPERIAL);
    userProfile.setEmailAddress(accountRequestModel.getEmail());
    userProfile.setIsDefaultProfile(true);
    userProfile.setCountry(locale.getCountry().toLowerCase());
  }
}
