package com.vallelix.error

import android.content.Context
import android.widget.Toast
import nl.vallelix.alliancehealthcare.R
import retrofit2.HttpException
import java.io.IOException

/**
 * Tells the user that a call failed: no connection, a refusal by the server, or anything else.
 */
object ErrorHandler {

    @JvmStatic
    fun handleError(context: Context, throwable: Throwable) {
        val message = when (throwable) {
            is IOException -> R.string.ERROR_NO_CONNECTION
            is HttpException -> R.string.ERROR_SERVER
            else -> R.string.ERROR_GENERAL
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
