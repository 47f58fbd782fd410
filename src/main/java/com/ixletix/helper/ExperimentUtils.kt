/*
 * Decides whether the current user falls into the given percentage of an experiment. The user
 * comes from the application facade in IOCContainer. A user id, or for anonymous users an id kept
 * under "experiment_id" in the "App Properties" preferences, seeds a fixed random draw, so the
 * same user and experiment give the same answer on each call.
 */
package com.ixletix.helper

import android.text.TextUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.util.SharedPreferenceHelper
import java.util.Random

object ExperimentUtils {
    /**
     * Check for percentage for experiment for logged in/non logged in users
     *
     * @param percentage - 0 to 100
     */
    private fun isUserInExperiment(percentage: Int, experimentUUID: String): Boolean {
        var userLastDigit: Long = 0
        var userTimestamp: String = "0"

        val applicationFacade: IApplicationFacade =
            IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "IxleTixUtils") as IApplicationFacade
        val userResponse: UserResponse? = applicationFacade.getUserResponse()

        if (userResponse?.user == null) {
            // no logged in
            return false
        }

        // Anonymous users use whatever id is stored, whether that is the random value just written
        // or an id saved earlier by either path.
        if (userResponse.user.isAnonymous) {
            setRandomIDForExperimentsIfNotSet(Random().nextLong())
            userTimestamp =
                SharedPreferenceHelper.get("App Properties", "experiment_id", "0")

            userLastDigit = userTimestamp.toLong()
        } else {
            setRandomIDForExperimentsIfNotSet(userResponse.user.id)

            userLastDigit = userResponse.user.id
        }
        // The seed is the id plus the hash of the experiment UUID, so one user can land in
        // different buckets for different experiments. Random(seed).nextInt(100) gives 0 to 99.
        // With percentage 50, a draw of 49 is in and 50 is out; 0 excludes everyone and 100
        // includes everyone.
        userLastDigit += experimentUUID.hashCode().toLong()
        val randomInt = Random(userLastDigit).nextInt(100)
        return randomInt < percentage
    }

    /**
     * Writes only while nothing is stored, so the first id written stays in place across later
     * calls and users.
     */
    private fun setRandomIDForExperimentsIfNotSet(userID: Long) {
        if (TextUtils.isEmpty(SharedPreferenceHelper.get("App Properties", "experiment_id", ""))) {
            SharedPreferenceHelper.put("App Properties", "experiment_id", "" + userID)
        }
    }

    private const val xyzExperimentPercentage = 50

    private const val xyzExperimentUUID = ""
}
