/*
 * Sends sign-in, sign-up, password, user, attestation, cookie-session, document-version and
 * app-config requests to the authentication service and publishes their results. Every
 * token-bearing sign-in reply passes through onValidResponse. There it replaces the stored user
 * response in the application facade, may trigger the two email subscriptions, requests shopping
 * profiles, and is then published. The addUserSubscriptions flag is shared state: the sign-up and
 * social sign-in callbacks set it just before calling onValidResponse, which clears it once it
 * acts on it. Other replies, such as rewards, user, attestation and cookie session, build their
 * own result objects and skip that path.
 */
package com.ixletix.core.login;

import android.text.TextUtils;

import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.login.model.UserWithLocation;
import com.ixletix.core.model.AppConfig;
import com.ixletix.core.model.Attestation;
import com.ixletix.core.model.AttestationResponse;
import com.ixletix.core.model.CookieUser;
import com.ixletix.core.model.DocumentVersions;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.RewardActivationResponse;
import com.ixletix.core.model.Subscription;
import com.ixletix.core.model.User;
import com.ixletix.core.mybrands.IMyBrandsFacade;
import com.ixletix.core.notifications.INotificationFacade;
import com.ixletix.core.request.authenticated.RetroAppConfigRequestBuilder;
import com.ixletix.core.request.authentication.RetroIxleTixAuthenticationRequestBuilder;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Runs sign-in and account requests. A UserResponse is stored and followed up in onValidResponse.
 * Callbacks read TAG when they fire: the tag of the last getObject call for this facade.
 */
public class AuthenticationFacade implements IAuthenticationFacade, IResponseSubscribe {
	private String TAG;

	/**
	 * Not read anywhere in this class.
	 */
	private final int RESYNC_INTERVAL_SECONDS = 5;

	private RetroIxleTixAuthenticationRequestBuilder.AuthenticationService authenticationService;

	private final IApplicationFacade applicationFacade;
	private final ResponsePublisher responsePublisher;
	private IFavoriteFacade favoriteFacade;

	/**
	 * Set in success callbacks from the caller's choice and consumed by onValidResponse. Its value
	 * therefore lives between one reply and its handling.
	 */
	private Boolean addUserSubscriptions = false;

	public AuthenticationFacade(
		IApplicationFacade applicationFacade,
		IFavoriteFacade favoriteFacade,
		ResponsePublisher responseObserver) {

		// The application facade owns the stored user response that this class reads and replaces.
		this.applicationFacade = applicationFacade;
		this.responsePublisher = responseObserver;
		this.favoriteFacade = favoriteFacade;
		init();
	}

	private void init() {
		this.authenticationService = new RetroIxleTixAuthenticationRequestBuilder().getService();
	}

	@Override
	public void logIn(String user, String password) {
		// If either argument is null, no request is made and no callback ever fires.
		if (password != null && user != null) {
			HashMap<String, String> param = new HashMap<>();
			param.put("password", password);
			// Any "@" makes the input an email, so "a@b" is sent as email and "shopper1" as
			// handle.
			if (user.contains("@"))
				param.put("email", user);
			else
				param.put("handle", user);

			// Every sign-in request here sends version "3", except the legacy-auth cookie refresh,
			// which sends "0".
			param.put("version", Integer.toString(3));

			Call<UserResponse> call = authenticationService.login(CoreUtils.locale.getHostName(), param);
			call.enqueue(new CallbackWrapper<UserResponse>() {
				@Override
				public void onSuccessfulResponse(UserResponse response) {
					onValidResponse(response, TAG);
				}

				@Override
				public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
					onError(throwable, errorCode, errorMessage);
				}
			});
		}
	}

	@Override
	public void signUp(final String emailId, final String password, final boolean addSubscriptions) {
		// With a null email or password, only version and agreeTerms are sent.
		// createAnonymousAccount relies on this to create an account without credentials.
		HashMap<String, String> param = new HashMap<>();
		if (emailId != null && password != null) {
			param.put("password", password);
			param.put("email", emailId);
		}

		param.put("version", Integer.toString(3));
		param.put("agreeTerms", "true");

		Call<UserResponse> call = authenticationService.signUp(CoreUtils.locale.getHostName(), param);
		call.enqueue(new CallbackWrapper<UserResponse>() {
			@Override
			public void onSuccessfulResponse(UserResponse response) {
				// The flag is set only once the reply succeeds, and immediately before
				// onValidResponse reads it.
				addUserSubscriptions = addSubscriptions;
				onValidResponse(response, TAG);
			}

			@Override
			public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
				onError(throwable, errorCode, errorMessage);
			}
		});

	}

	@Override
	public void createAnonymousAccount() {
		// Uses the credential-less branch of signUp and never adds subscriptions.
		signUp(null, null, false);
	}

	@Override
	public void activateRakutenRewards(String email, final String tag) {
		UserResponse storedResponse = getUserResponse();
		// Falls back to 0 when no user is stored, and a 0 id stops the request below.
		long userId = (storedResponse != null && storedResponse.user != null) ? storedResponse.user.getId() : 0;
		if (!TextUtils.isEmpty(email) && userId > 0) {
			Call<User> call = authenticationService.activateRakutenRewards(userId + "", email);

			call.enqueue(new CallbackWrapper<User>() {
				@Override
				public void onSuccessfulResponse(User response) {
					// An empty rewards status counts as failure. A non-empty one is written into
					// the stored user before the result is published.
					if (!TextUtils.isEmpty(response.getRewardsStatus())) {
						UserResponse userResponse = applicationFacade.getUserResponse();
						if (userResponse != null && userResponse.user != null) {
							userResponse.user.setRewardsStatus(response.getRewardsStatus());
							applicationFacade.updateUserResponse(userResponse);
						}
						RewardActivationResponse responseOfActivation = new RewardActivationResponse(true, response.getRewardsStatus());
						responsePublisher.onCallResponse(responseOfActivation, tag);
					} else {
						RewardActivationResponse responseOfActivation = new RewardActivationResponse(false, "");
						responsePublisher.onCallResponse(responseOfActivation, tag);
					}
				}

				@Override
				public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
					// Network or server errors are also reported as an unsuccessful activation
					// rather than through onError.
					RewardActivationResponse responseOfActivation = new RewardActivationResponse(false, "");
					responsePublisher.onCallResponse(responseOfActivation, tag);
				}
			});
		}
	}

	@Override
	public void resetPassword(String emailId) {
		HashMap<String, String> param = new HashMap<>();
		// The email is sent as given, with no empty check.
		param.put("email", emailId);
		Call<EmptyResponse> call = authenticationService.resetPassword(CoreUtils.locale.getHostName(), param);
		call.enqueue(new CallbackWrapper<EmptyResponse>() {
			@Override
			public void onSuccessfulResponse(EmptyResponse response) {
				onValidResponse(response, TAG);
			}

			@Override
			public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
				onError(throwable, errorCode, errorMessage);
			}
		});
	}

	@Override
	public void facebookLogin(String accesstoken) {
		// Delegates with subscriptions turned off.
		facebookLogin(accesstoken, false);
	}

	@Override
	public void facebookLogin(String accesstoken, final boolean addSubscriptions) {
		HashMap<String, String> param = new HashMap<>();
		param.put("accessToken", accesstoken);
		param.put("version", Integer.toString(3));
		Call<UserResponse> call = authenticationService.facebookLogin(CoreUtils.locale.getHostName(), param);
		call.enqueue(new CallbackWrapper<UserResponse>() {
			@Override
			public void onSuccessfulResponse(UserResponse response) {
				addUserSubscriptions = addSubscriptions;
				onValidResponse(response, TAG);
			}

			@Override
			public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
				onError(throwable, errorCode, errorMessage);
			}
		});
	}

	@Override
	public void googleLogin(String accessToken, String tokenType, String refreshToken, Long expiresIn, final boolean addSubscriptions) {
		// The token fields are nested under "tokenResponse". expiresIn is sent under the key
		// expirationTimeMilliseconds exactly as passed.
		HashMap<String, Object> tokenResponse = new HashMap<>();
		tokenResponse.put("accessToken", accessToken);
		tokenResponse.put("tokenType", tokenType);
		tokenResponse.put("refreshToken", refreshToken);
		tokenResponse.put("expirationTimeMilliseconds", expiresIn);
		HashMap<String, Object> param = new HashMap<>();
		param.put("tokenResponse", tokenResponse);
		param.put("version", Integer.toString(3));
		Call<UserResponse> call = authenticationService.googleLogin(CoreUtils.locale.getHostName(), param);
		call.enqueue(new CallbackWrapper<UserResponse>() {
			@Override
			public void onSuccessfulResponse(UserResponse response) {
				addUserSubscriptions = addSubscriptions;
				onValidResponse(response, TAG);
			}

			@Override
			public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
				onError(throwable, errorCode, errorMessage);
			}
		});
	}

	private void getAllShoppingProfiles(String TAG) {
		// Resolves the brands facade from the container under the same tag, so its results reach
		// the same receiver as the sign-in result.
		IMyBrandsFacade myBrandsFacade = (IMyBrandsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG);
		myBrandsFacade.getShoppingProfiles();
	}

	@Override
	public UserResponse getUserResponse() {
		// Reads the user response stored by the application facade. It is null until a sign-in
		// with a token has been stored.
		return applicationFacade.getUserResponse();
	}

	@Override
	public void getUser(String userId, Boolean includeLocation) {
		// An empty or null id sends nothing.
		if (!TextUtils.isEmpty(userId)) {
			Call<User> call = authenticationService.getUser(userId, includeLocation);
			call.enqueue(new CallbackWrapper<User>() {
				@Override
				public void onSuccessfulResponse(User response) {
					if (response != null) {
						// Only the id and the CCPA-region flag are passed on. A null body
						// publishes nothing.
						UserWithLocation objResponse = new UserWithLocation(response.getId(), response.isCCPARegion());
						responsePublisher.onCallResponse(objResponse, TAG);
					}
				}

				@Override
				public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
					onError(throwable, errorCode, errorMessage);
				}
			});
		}
	}

	@Override
	public void getAttestation(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			Call<AttestationResponse> call = authenticationService.getAttestation(userId);
			call.enqueue(new CallbackWrapper<AttestationResponse>() {
				@Override
				public void onSuccessfulResponse(AttestationResponse response) {
					// The attestation counts as active when the returned id is non-empty.
					Boolean activeAttestation = !response.getId().isEmpty();
					responsePublisher.onCallResponse(new Attestation(activeAttestation), TAG);
				}

				@Override
				public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
					// A failed call is published as an inactive attestation, not as an error.
					responsePublisher.onCallResponse(new Attestation(false), TAG);
				}
			});
		}
	}

	@Override
	public void getWebCookieSession(final String url) {
		// Expects a stored user response, because its legacy-auth flag chooses the version sent
		// below.
		UserResponse resp = applicationFacade.getUserResponse();

		HashMap<String, Object> param = new HashMap<>();
		param.put("newPid", "ixletix");
		param.put("version", resp.isLegacyAuth() ? "0" : Integer.toString(3));
		Call<UserResponse> call = authenticationService.loginRefresh(param);
		call.enqueue(new CallbackWrapper<UserResponse>() {
			@Override
			public void onSuccessfulResponse(UserResponse response) {
				// The refreshed tokens are packed with the requested url into a CookieUser and
				// published. They are not stored as the current user response.
				responsePublisher.onCallResponse(new CookieUser(
					response.loginToken,
					response.user.getAuthLevel(),
					response.loginTimestamp,
					response.accessToken,
					response.secretToken,
					url
				), TAG);
			}

			@Override
			public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
				onError(throwable, errorCode, errorMessage);
			}
		});
	}

	@Override
	public void updateLoginAuthVersion() {
		HashMap<String, Object> param = new HashMap<>();
		param.put("newPid", "android_app_v1");
		param.put("version", Integer.toString(3));
		// Unlike the cookie refresh, this reply goes through onValidResponse, so a token-bearing
		// result replaces the stored user response.
		Call<UserResponse> call = authenticationService.loginRefresh(param);
		call.enqueue(new CallbackWrapper<UserResponse>() {
			@Override
			public void onSuccessfulResponse(UserResponse response) {
				onValidResponse(response, TAG);
			}

			@Override
			public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
				onError(throwable, errorCode, errorMessage);
			}
		});
	}

	@Override
	public void updateDocumentVersions(HashMap<String, Object> documentVersionMap) {
		// Adds the app name and platform to the caller's own map before sending it.
		documentVersionMap.put("appName", "ixletix");
		documentVersionMap.put("platform", "android");
		Call<DocumentVersions> call = authenticationService.updateDocumentVersions(documentVersionMap);
		call.enqueue(new CallbackWrapper<DocumentVersions>() {
			@Override
			public void onSuccessfulResponse(DocumentVersions response) {
				responsePublisher.onCallResponse(response, TAG);
			}

			@Override
			public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
				onError(throwable, errorCode, errorMessage);
			}
		});
	}

	@Override
	public void getAppConfig(boolean forRefresh) {
		// Without a locale, nothing is sent or published.
		if (CoreUtils.locale != null) {
			// The config is cached in CoreUtils.appConfig and fetched again only when a refresh is
			// asked for or nothing is cached yet.
			if (forRefresh || CoreUtils.appConfig == null) {
				RetroAppConfigRequestBuilder retroAppConfigRequestBuilder = new RetroAppConfigRequestBuilder();
				Call<AppConfig> call = retroAppConfigRequestBuilder.getService().getAppConfig(CoreUtils.locale.getLocal());
				call.enqueue(new CallbackWrapper<AppConfig>() {
					@Override
					public void onSuccessfulResponse(AppConfig response) {
						CoreUtils.appConfig = response;
						responsePublisher.onCallResponse(response, TAG);
					}

					@Override
					public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
						onError(throwable, errorCode, errorMessage);
					}
				});
			} else {
				// A cached config is published at once, before this method returns.
				responsePublisher.onCallResponse(CoreUtils.appConfig, TAG);
			}
		}
	}

	@Override
	public void purgeData() {
		applicationFacade.purgeData();
	}

	private void addUserSubscriptions() {
		// The notification facade is looked up under the current TAG, so its results go to the
		// same receiver.
		INotificationFacade notificationFacade = (INotificationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, TAG);

		// A new Subscription is made for each call, so the two requests do not share one object.
		Subscription subscription = new Subscription();

		subscription.setType("SSMarketingEmail");
		subscription.setDeliveryMethod("Email");
		notificationFacade.addUserSubscription(subscription, true);

		subscription = new Subscription();

		subscription.setType("NewUserWelcomeSeries");
		subscription.setDeliveryMethod("Email");
		notificationFacade.addUserSubscription(subscription, true);
	}

	/**
	 * Handles a sign-in reply in a fixed order: store it, optionally subscribe, request shopping
	 * profiles, then publish it.
	 */
	@Override
	public void onValidResponse(Object object, String TAG) {
		if (object instanceof UserResponse) {
			UserResponse userResponse = (UserResponse) object;
			// A UserResponse without a token is dropped here, and neither a result nor an error is
			// published.
			if (userResponse.hasToken()) {
				applicationFacade.updateUserResponse(userResponse);

				if (addUserSubscriptions) {
					// The flag is cleared before subscribing, so one flagged sign-in subscribes at
					// most once.
					addUserSubscriptions = false;
					addUserSubscriptions();
				}

				getAllShoppingProfiles(TAG);
				responsePublisher.onCallResponse(object, TAG);
			}
		} else {
			// Non-user replies, such as the EmptyResponse from resetPassword, are published
			// unchanged. A null object also ends up here.
			responsePublisher.onCallResponse(object, TAG);
		}
	}

	@Override
	public void onError(Throwable throwable, String errorCode, String errorMessage) {
		// Errors carry no tag, unlike successful results.
		responsePublisher.onErrorResponse(throwable, errorCode, errorMessage);
	}

	@Override
	public void setTag(String TAG) {
		// Pending callbacks read this field when they fire, so changing it redirects their
		// results.
		this.TAG = TAG;
	}
}
