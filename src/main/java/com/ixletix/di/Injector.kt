/*
 * Static access to the AppComponent held in ApplicationClass.component. It throws if called before
 * that field is set.
 */
package com.ixletix.di

import com.ixletix.ApplicationClass

class Injector private constructor() {

    companion object {
        fun get(): AppComponent {
            return ApplicationClass.component!!
        }
    }
}
