/*
 * Shows one user's profile. The network and user eids come from intent extras set by
 * getStartIntent. onCreate sets up the toolbar, then fetches the user in lifecycleScope, converts
 * the response to a UserModel and fills the name, job title and avatar views. Only IOException and
 * HttpException are caught and passed to ErrorHandler; after such an error the views keep what the
 * layout gave them.
 */
package com.vallelix.feature.user.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.vallelix.api.GlideApp
import com.vallelix.api.webservice.UserService
import com.vallelix.error.ErrorHandler
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.extra
import dagger.android.AndroidInjection
import kotlinx.coroutines.launch
import nl.vallelix.alliancehealthcare.R
import retrofit2.HttpException
import java.io.IOException
import javax.inject.Inject

/**
 * A user's profile: name, job title and avatar, as the server has them.
 */
class UserActivity : AppCompatActivity() {

    @Inject
    lateinit var userService: UserService

    /**
     * Both eids are delegated to extra, with the keys that getStartIntent sets.
     */
    private val networkEid: String by extra(EXTRA_NETWORK_EID)
    private val userEid: String by extra(EXTRA_USER_EID)

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar)

        lifecycleScope.launch {
            try {
                // The request runs in lifecycleScope, so it is cancelled when the activity is
                // destroyed.
                showUser(userService.getUser(networkEid, userEid).toModel())
            } catch (e: IOException) {
                ErrorHandler.handleError(this@UserActivity, e)
            } catch (e: HttpException) {
                ErrorHandler.handleError(this@UserActivity, e)
            }
        }
    }

    private fun showUser(user: UserModel) {
        findViewById<TextView>(R.id.userName).text = user.name.fullName
        findViewById<TextView>(R.id.userJobTitle).text = user.jobTitle
        // The placeholder shows while the image loads, and circleCrop makes the avatar round.
        GlideApp.with(this)
            .load(user.avatarUrl)
            .placeholder(R.drawable.icons_user_avatar_placeholder)
            .circleCrop()
            .into(findViewById<ImageView>(R.id.userAvatar))
    }

    /**
     * Up finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_NETWORK_EID = "EXTRA_NETWORK_EID"
        private const val EXTRA_USER_EID = "EXTRA_USER_EID"

        fun getStartIntent(context: Context, networkEid: String, userEid: String): Intent =
            Intent(context, UserActivity::class.java)
                .putExtra(EXTRA_NETWORK_EID, networkEid)
                .putExtra(EXTRA_USER_EID, userEid)
    }
}
