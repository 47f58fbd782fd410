/*
 * Wraps a list of favorite lists in one object, set when it is built.
 */
package com.ixletix.core.architecture.room.wrapper

import com.ixletix.core.architecture.room.entity.UserFavoriteList

class UserFavoriteListResults {
    var results: List<UserFavoriteList>

    constructor(results: List<UserFavoriteList>) {
        this.results = results
    }
}
