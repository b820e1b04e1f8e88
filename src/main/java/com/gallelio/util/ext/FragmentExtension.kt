/*
 * Forces a fragment to rebuild its view by detaching it and attaching it again through the host
 * activity's fragment manager.
 */
package com.gallelio.util.ext

import android.annotation.SuppressLint
import android.os.Build
import androidx.fragment.app.Fragment

@SuppressLint("CommitTransaction")
fun Fragment.recreate() {

    // From API 24 on, detach and attach run as two transactions, each committed at once. Older
    // versions put both in one transaction.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

        activity?.supportFragmentManager?.let { fragmentManager ->

            fragmentManager.beginTransaction()
                .detach(this)
                .commitNow()

            fragmentManager.beginTransaction()
                .attach(this)
                .commitNow()

        }

    } else {

        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.detach(this)
            ?.attach(this)
            ?.commitNow()
    }
}
