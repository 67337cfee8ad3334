package app.ui.extensions

import android.content.Context
import android.net.ConnectivityManager

val Context.systemConnectivityManager: ConnectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
