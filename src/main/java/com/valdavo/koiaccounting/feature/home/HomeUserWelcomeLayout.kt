/*
 * Welcome strip with a text view and an avatar, which callers fill through the public fields.
 * Tapping the avatar always routes to the login page, whatever the login state.
 */
package com.valdavo.koiaccounting.feature.home

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valdavo.router.HFRouter
import com.valdavo.koiaccounting.R

class HomeUserWelcomeLayout : LinearLayout {
    
    val welcomeTextView: TextView
    val userAvatarView: ImageView
    
    /**
     * JvmOverloads yields (Context) and (Context, AttributeSet) constructors, so XML inflation
     * works.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.layout_home_user_welcome, this)
        welcomeTextView = findViewById(R.id.welcome_text)
        userAvatarView = findViewById(R.id.user_avatar)
        
        userAvatarView.setOnClickListener {
            navigateToLogin()
        }
    }
    
    private fun navigateToLogin() {
        HFRouter.build("koi://login").navigation(context)
    }
}
